// Replacement for the android-3D-model-viewer's Math3DUtils, which no registry serves: only the
// member the engine reads.
package org.andresoviedo.util.math;

public class Math3DUtils {

    /** The 4x4 identity matrix, column-major as android.opengl.Matrix uses it. */
    public static final float[] IDENTITY_MATRIX = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1
    };
}
