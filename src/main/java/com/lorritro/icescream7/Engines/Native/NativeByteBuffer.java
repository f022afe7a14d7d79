package com.lorritro.icescream7.Engines.Native;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Fixed-size byte storage outside the Java heap (a direct buffer in native byte order), so it can
 * be handed to OpenGL without a copy.
 */
public class NativeByteBuffer {
    private final ByteBuffer buffer;

    public NativeByteBuffer(int capacity) {
        buffer = ByteBuffer.allocateDirect(capacity);
        // order changes this buffer in place, so its return value need not be kept.
        buffer.order(ByteOrder.nativeOrder());
    }
}
