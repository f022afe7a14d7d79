package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils;

/**
 * The current matrix of one skeleton joint, uploaded as u_joints[index] of the skeleton shader.
 */
public class AnimationMatrix {
    public float[] matrix;

    public AnimationMatrix() {
    }

    /**
     * Copies the values into the held array, so the array given to the renderer stays the same.
     */
    public void setMatrix(float[] matrix) {
        // Null clears the held matrix.
        if (matrix == null) {
            this.matrix = null;
            return;
        }
        // A new array only when the length changes, so each frame a 4x4 matrix reuses the same 16
        // floats.
        if (this.matrix == null || this.matrix.length != matrix.length) {
            this.matrix = new float[matrix.length];
        }
        System.arraycopy(matrix, 0, this.matrix, 0, matrix.length);
    }
}
