/*
 * Stores a triangle as three corner vectors plus a normal, all exposed for serialization. The
 * no-argument constructor gives four fresh Vector3 objects, while the other stores the given
 * references as they are.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives;

import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Triangle implements Serializable {

    @Expose
    public Vector3 v0 = new Vector3();
    @Expose
    public Vector3 v1 = new Vector3();
    @Expose
    public Vector3 v2 = new Vector3();
    @Expose
    public Vector3 normal = new Vector3();

    public Triangle() {
    }

    public Triangle(Vector3 v0, Vector3 v1, Vector3 v2, Vector3 normal) {
        this.v0 = v0;
        this.v1 = v1;
        this.v2 = v2;
        this.normal = normal;
    }


    /**
     * Calls clone on each of the four vectors instead of reusing this triangle's references.
     */
    @Override
    public Triangle clone() {
        return new Triangle(v0.clone(), v1.clone(), v2.clone(), normal.clone());
    }

    @Override
    public String toString() {
        return "tri " + v0.toString(2) + " | " + v1.toString(2) + " | " + v2.toString(2) + " | " + normal.toString(2);
    }
}
