/*
 * Cuts a triangle index list into Part chunks held in an ordered list, and records the chunk size
 * used. split(int[]) makes array-backed parts from slices, while split(NativeIntBuffer) wraps one
 * buffer whole.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives;

import com.lorritro.icescream7.Engines.Native.NativeIntBuffer;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Indices implements Serializable {
    public final int trianglePerChunck = 33554432;

    @Expose
    public List<Part> parts = new LinkedList<>();
    @Expose
    public int createdWithChunkSise = 0;

    /**
     * False while the recorded size is still 0, as when parts were only added through addPart.
     */
    public boolean isValideCHunkSize() {
        return createdWithChunkSise == trianglePerChunck;
    }

    public void invalidateBuffers() {
        for (Part part : parts) {
            part.invalidateBuffers();
        }
    }


    public void split(int[] buff) {
        createdWithChunkSise = trianglePerChunck;
        getParts().clear();
        // each chunk holds trianglePerChunck triangles of 3 indices each
        for (int index = 0; index < buff.length; index += 3 * 33554432) {
            Part part = new Part(
                    Arrays.copyOfRange(
                            buff,
                            index,
                            Math.min(buff.length, index + 3 * 33554432)
                    )
            );
            addPart(part);
        }
    }

    public void split(NativeIntBuffer buff) {
        createdWithChunkSise = trianglePerChunck;
        getParts().clear();
        Part part = new Part(
                buff
        );
        addPart(part);
    }

    public void addPart(Part part) {
        getParts().add(part);
    }

    public List<Part> getParts() {
        if (parts == null) parts = new LinkedList<>();
        return parts;
    }
}
