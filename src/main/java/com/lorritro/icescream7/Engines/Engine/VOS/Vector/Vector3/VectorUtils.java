/*
 * Compares vectors component by component with Java's exact float ==, with no tolerance, so 0.0
 * matches -0.0 but NaN never matches. Vector3 and Vector2 each get a form that takes another
 * vector and a form that takes raw numbers.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3;

import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;

/**
 * Exact component comparisons for the vector types. A null vector never equals anything.
 */
public class VectorUtils {

    public static boolean equals(Vector3 a, Vector3 b)
    {
        if(a == null || b == null) return false;
        return a.x == b.x && a.y == b.y && a.z == b.z;
    }

    public static boolean equals(Vector3 a, float x, float y, float z)
    {
        if(a == null) return false;
        return a.x == x && a.y == y && a.z == z;
    }

    public static boolean equals(Vector2 a, Vector2 b)
    {
        if(a == null || b == null) return false;
        return a.x == b.x && a.y == b.y;
    }

    public static boolean equals(Vector2 a, float x, float y)
    {
        if(a == null) return false;
        return a.x == x && a.y == y;
    }

    /**
     * True only when both x and y equal the single value.
     */
    public static boolean equals(Vector2 a, float value)
    {
        if(a == null) return false;
        return a.x == value && a.y == value;
    }
}
