/*
 * Keeps three 16-float arrays (local, global and local hierarchy), each allocated zero-filled by
 * the constructor and reached through getters and setters.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform;

public class MatrixPack {
    private float[] LocalMatrix;
    private float[] GlobalMatrix;
    private float[] LocalHierarchyMatrix;

    public MatrixPack() {
        LocalMatrix = new float[16];
        GlobalMatrix = new float[16];
        LocalHierarchyMatrix = new float[16];
    }

    public float[] getLocalMatrix() {
        // Returns the stored array itself rather than a copy, so writes through it change this
        // pack.
        return LocalMatrix;
    }

    public void setLocalMatrix(float[] localMatrix) {
        // Stores the given reference as is, with no length or null check.
        LocalMatrix = localMatrix;
    }

    public float[] getGlobalMatrix() {
        return GlobalMatrix;
    }

    public void setGlobalMatrix(float[] globalMatrix) {
        GlobalMatrix = globalMatrix;
    }

    public float[] getLocalHierarchyMatrix() {
        return LocalHierarchyMatrix;
    }

    public void setLocalHierarchyMatrix(float[] localHierarchyMatrix) {
        LocalHierarchyMatrix = localHierarchyMatrix;
    }
}
