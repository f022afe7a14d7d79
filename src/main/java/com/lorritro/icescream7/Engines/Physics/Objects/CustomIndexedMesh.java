/*
 * Holds one triangle mesh: native index and vertex buffers with their counts and strides, the
 * index scalar type and a jME 4x4 matrix. It is a plain data holder with no behaviour of its own.
 */
package com.lorritro.icescream7.Engines.Physics.Objects;

import com.bulletphysics.collision.shapes.ScalarType;
import com.lorritro.icescream7.Engines.Native.NativeFloatBuffer;
import com.lorritro.icescream7.Engines.Native.NativeIntBuffer;
import com.jme3.math.Matrix4f;

public class CustomIndexedMesh {
    public int numTriangles;
    public NativeIntBuffer triangleIndexBase;
    public int triangleIndexStride;

    public int numVertices;
    public NativeFloatBuffer vertexBase;
    public int vertexStride;

    public ScalarType indexType;

    public Matrix4f matrix4f;
}
