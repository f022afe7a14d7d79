/*
 * One terrain triangle, the grid positions of its three vertices and the physics shape built from
 * it.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Terrain;

import com.bulletphysics.collision.shapes.TriangleShape;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Triangle;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CollisionTriangle implements Serializable {

    @Expose
    public Triangle triangle;

    @Expose
    public Vector2 V0Index,V1Index,V2Index;

    public transient TriangleShape triangleShape;

    /**
     * refreshCollisions in ModelTerrainCollision removes this shape from a collider when
     * refreshCollisions is true and adds triangleShape in its place.
     */
    public transient TriangleShape oldTriangleShape;

    public transient boolean refreshCollisions;

    public CollisionTriangle(Triangle triangle, Vector2 v0Index, Vector2 v1Index, Vector2 v2Index) {
        this.triangle = triangle;
        V0Index = v0Index;
        V1Index = v1Index;
        V2Index = v2Index;
    }
}
