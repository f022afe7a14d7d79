package com.lorritro.icescream7.Engines.Engine.VOS.Quaternion;

import javax.vecmath.Quat4f;

/**
 * Exact comparisons and interpolation for Quaternion. A null quaternion never equals anything.
 */
public class QuaternionUtils {

    public static boolean equals(Quaternion q1, Quaternion q2) {
        if (q1 == null || q2 == null) return false;
        // Exact float comparison: NaN never matches, 0f matches -0f, and q and -q compare unequal
        // although they give the same rotation.
        return q1.w == q2.w && q1.x == q2.x && q1.y == q2.y && q1.z == q2.z;
    }

    public static boolean equals(Quaternion q1, Quat4f q2) {
        if (q1 == null || q2 == null) return false;
        return q1.w == q2.w && q1.x == q2.x && q1.y == q2.y && q1.z == q2.z;
    }

    public static boolean equals(Quaternion q1, float w, float x, float y, float z) {
        if (q1 == null) return false;
        return q1.w == w && q1.x == x && q1.y == y && q1.z == z;
    }

    /**
     * True when all four components equal a.
     */
    public static boolean equals(Quaternion q1, float a) {
        if (q1 == null) return false;
        return q1.w == a && q1.x == a && q1.y == a && q1.z == a;
    }

    /**
     * Spherical interpolation from start to end by factor (0 gives start, 1 gives end), written
     * into out. Unlike Quaternion.merge, end is left unchanged: the copy of end turned onto the
     * shorter arc goes into endOnArc instead. Everything is computed before anything is written,
     * and out is written last, so out and endOnArc may be start or end themselves.
     */
    public static void interpolate(Quaternion start, Quaternion end, float factor, Quaternion out, Quaternion endOnArc) {
        // With a null start or end, out and endOnArc are left untouched.
        if (start == null || end == null) return;

        // merge may change its second argument, so it gets a copy and end stays as it was.
        Quaternion arcEnd = end.clone();
        Quaternion result = Quaternion.merge(start.clone(), arcEnd, factor);

        if (endOnArc != null) endOnArc.set(arcEnd);
        // If out and endOnArc are the same object, the interpolated result is what it ends up
        // holding.
        if (out != null) out.set(result);
    }
}
