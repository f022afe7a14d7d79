package com.lorritro.icescream7.Engines.Native;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Fixed-size int storage outside the Java heap (a direct buffer in native byte order), so it can
 * be handed to OpenGL without a copy. put writes at the current position and advances it; get uses
 * absolute indexes and leaves the position alone.
 */
public class NativeIntBuffer {
    private final IntBuffer buffer;

    public NativeIntBuffer(int capacity) {
        // Capacity is counted in ints, at 4 bytes each: 100 ints take 400 bytes.
        ByteBuffer bb = ByteBuffer.allocateDirect(capacity * 4);
        // Must come before asIntBuffer, because the view takes the byte order the buffer has when
        // it is created.
        bb.order(ByteOrder.nativeOrder());
        buffer = bb.asIntBuffer();
    }

    public int capacity() {
        return buffer.capacity();
    }

    public int get(int index) {
        return buffer.get(index);
    }

    public void put(int value) {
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
    public IntBuffer toIntBuffer() {
        IntBuffer view = buffer.duplicate();
        ((Buffer) view).position(0);
        return view;
    }
}
