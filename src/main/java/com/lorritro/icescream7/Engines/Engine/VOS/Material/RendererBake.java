package com.lorritro.icescream7.Engines.Engine.VOS.Material;

import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex;

/**
 * One renderer captured for a material bake: its model matrix, its global rotation (used to turn
 * the normals) and its mesh.
 */
public class RendererBake {
    public float[] matrix;
    public Quaternion rotation;
    public Vertex vertex;

    /**
     * The matrix, rotation and vertex are kept as given, not copied, so later changes by the
     * caller show in the bake.
     */
    public RendererBake(float[] matrix, Quaternion rotation, Vertex vertex) {
        this.matrix = matrix;
        this.rotation = rotation;
        this.vertex = vertex;
    }
}
