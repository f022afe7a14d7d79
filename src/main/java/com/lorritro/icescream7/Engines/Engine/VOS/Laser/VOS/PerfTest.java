package com.lorritro.icescream7.Engines.Engine.VOS.Laser.VOS;

import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;

/**
 * Ray and triangle intersection (Moller-Trumbore), both faces counted.
 */
public class PerfTest {
    private static final float EPSILON = 0.0000001f;

    /**
     * Returns t with hit = orig + dir * t, in units of the direction's length, or -1 when the ray
     * misses the triangle, runs parallel to it, or the hit lies behind the origin.
     */
    public static float rayTriangleIntersect(Ray ray, Vector3 v0, Vector3 v1, Vector3 v2) {
        Vector3 orig = ray.rayDirection.orig;
        Vector3 dir = ray.rayDirection.dir;

        float e1x = v1.x - v0.x, e1y = v1.y - v0.y, e1z = v1.z - v0.z;
        float e2x = v2.x - v0.x, e2y = v2.y - v0.y, e2z = v2.z - v0.z;

        // p = dir x e2
        float px = dir.y * e2z - dir.z * e2y;
        float py = dir.z * e2x - dir.x * e2z;
        float pz = dir.x * e2y - dir.y * e2x;

        float det = e1x * px + e1y * py + e1z * pz;
        // Only the size of det is tested, so back faces hit too. EPSILON rejects rays that run in,
        // or almost in, the triangle's plane, including a zero direction.
        if (det > -EPSILON && det < EPSILON) return -1f;
        float invDet = 1f / det;

        float sx = orig.x - v0.x, sy = orig.y - v0.y, sz = orig.z - v0.z;
        float u = (sx * px + sy * py + sz * pz) * invDet;
        // u and v are barycentric weights; the hit lies inside only when u ≥ 0, v ≥ 0 and u + v ≤
        // 1.
        if (u < 0f || u > 1f) return -1f;

        // q = s x e1
        float qx = sy * e1z - sz * e1y;
        float qy = sz * e1x - sx * e1z;
        float qz = sx * e1y - sy * e1x;

        float v = (dir.x * qx + dir.y * qy + dir.z * qz) * invDet;
        if (v < 0f || u + v > 1f) return -1f;

        float t = (e2x * qx + e2y * qy + e2z * qz) * invDet;
        // A t of 0 counts as a hit at the origin. The Ray's distance limit is not applied here.
        // Example: orig (0,0,-1), dir (0,0,2) and the triangle (0,0,0), (1,0,0), (0,1,0) give t =
        // 0.5, which is a hit at the origin of the triangle, 1 unit away from the ray's start.
        if (t < 0f) return -1f;
        return t;
    }
}
