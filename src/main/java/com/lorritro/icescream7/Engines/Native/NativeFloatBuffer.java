package com.lorritro.icescream7.Engines.Native;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Fixed-size float storage outside the Java heap (a direct buffer in native byte order), so it can
 * be handed to OpenGL without a copy. put writes at the current position and advances it; get and
 * set use absolute indexes and leave the position alone.
 */
public class NativeFloatBuffer {
    private final FloatBuffer buffer;

    public NativeFloatBuffer(int capacity) {
        // Capacity is counted in floats, at 4 bytes each: 100 floats take 400 bytes.
        ByteBuffer bb = ByteBuffer.allocateDirect(capacity * 4);
        // Must come before asFloatBuffer, because the view takes the byte order the buffer has
        // when it is created.
        bb.order(ByteOrder.nativeOrder());
        buffer = bb.asFloatBuffer();
    }

    public int capacity() {
        return buffer.capacity();
    }

    public float get(int index) {
        return buffer.get(index);
    }

    public void set(int index, float value) {
        buffer.put(index, value);
    }

    public void put(float value) {
        // Writing past capacity throws BufferOverflowException; call position(0) to write from the
        // start again.
        buffer.put(value);
    }

    public void position(int position) {
        ((Buffer) buffer).position(position);
    }

    /**
     * A view over the same memory starting at 0, so the caller may move or clear it without
     * touching this buffer's write position.
     */
    public FloatBuffer toFloatBuffer() {
        FloatBuffer view = buffer.duplicate();
        ((Buffer) view).position(0);
        return view;
    }
}
