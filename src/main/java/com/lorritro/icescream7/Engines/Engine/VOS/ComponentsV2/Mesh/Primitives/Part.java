/*
 * Holds one chunk of triangle indices in one of two forms: a saved int array that getIntBuffer
 * turns into a native buffer lazily, or a native buffer given directly.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives;

import com.lorritro.icescream7.Engines.Engine.VOS.OffHeap.BufferUtils;
import com.lorritro.icescream7.Engines.Native.NativeIntBuffer;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Part implements Serializable {
    public transient NativeIntBuffer intBuffer;
    public transient int triangleCount;

    public transient boolean dontInvalidateBuffers;

    @Expose
    public int[] array;

    public Part(int[] array) {
        this.array = array;
        triangleCount = array.length / 3;
    }

    public Part(NativeIntBuffer buffer) {
        this.intBuffer = buffer;
        triangleCount = intBuffer.capacity() / 3;

        // A part made from a buffer has no array to rebuild from, so invalidateBuffers must leave
        // its buffer alone.
        dontInvalidateBuffers = true;
    }


    public void invalidateBuffers() {
        if (dontInvalidateBuffers)
            return;
        if (array != null) {
            intBuffer = null;
        }
    }

    /**
     * After deserialization the transient fields are empty, so triangleCount reads 0 until this
     * call first rebuilds the buffer.
     */
    public NativeIntBuffer getIntBuffer() {
        if (intBuffer == null && array != null) {
            triangleCount = array.length / 3;
            intBuffer = BufferUtils.createNativeIntBuffer(array);
        }
        return intBuffer;
    }
}
