/*
 * Presents vertices and triangle indices kept in native float and int buffers to the physics
 * library's mesh interface. Callers fill the public buffers, strides, types and counts first. The
 * getters and setters then turn an element number into a buffer offset by multiplying by the
 * stride.
 */
package com.lorritro.icescream7.Engines.Physics.Objects;

import com.bulletphysics.collision.shapes.ScalarType;
import com.bulletphysics.collision.shapes.VertexData;
import com.lorritro.icescream7.Engines.Native.NativeFloatBuffer;
import com.lorritro.icescream7.Engines.Native.NativeIntBuffer;

import javax.vecmath.Tuple3f;

public class CustomByteBufferVertexData extends VertexData {
    public NativeFloatBuffer vertexData;
    public int vertexStride;
    public ScalarType vertexType;
    public int vertexCount;

    public NativeIntBuffer indexData;
    public int indexStride;
    public ScalarType indexType;
    public int indexCount;

    @Override
    public int getVertexCount() {
        return vertexCount;
    }

    @Override
    public int getIndexCount() {
        return indexCount;
    }

    @Override
    public <T extends Tuple3f> T getVertex(int vertex, T out) {
        NativeFloatBuffer mainBuf = this.vertexData;

        // read the vector
        int offset = vertex * vertexStride;
        // For example, with stride 3, vertex 2 starts at offset 6 and reads x, y and z from 6, 7
        // and 8.
        out.x = mainBuf.get(offset + 0);
        out.y = mainBuf.get(offset + 1);
        out.z = mainBuf.get(offset + 2);

        return out;
    }

    @Override
    public void setVertex(int idx, float x, float y, float z) {
        NativeFloatBuffer mainBuf = this.vertexData;

        // write the vector
        int offset = idx * vertexStride;

        mainBuf.set(offset + 0, x);
        mainBuf.set(offset + 1, y);
        mainBuf.set(offset + 2, z);

    }

    @Override
    public int getIndex(int i) {
        if (indexType == ScalarType.SHORT) {
            // Masking keeps only the low 16 bits, so a stored -1 reads back as 65535 for SHORT
            // indices.
            return indexData.get(indexStride * i) & 0xFFFF;
        } else if (indexType == ScalarType.INTEGER) {
            return indexData.get(indexStride * i);
        } else {
            // Only SHORT and INTEGER index types can be read; any other type, including null, ends
            // here with an exception.
            throw new IllegalStateException("indicies type must be short or integer");
        }
    }
}
