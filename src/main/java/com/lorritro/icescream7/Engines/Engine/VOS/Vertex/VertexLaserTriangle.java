/*
 * Holds one triangle's three corners, its normal and a distance as public fields. The no-argument
 * constructor creates new Vector3 instances; the other stores the given vectors without copying,
 * so later changes to them show through.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Vertex;

import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;

import java.io.Serializable;

public class VertexLaserTriangle implements Serializable{
    /**
     * Triangle
     */
    public Vector3 v0;
    public Vector3 v1;
    public Vector3 v2;
    public Vector3 normal;

    /**
     * Neither constructor sets this, so it starts at 0.
     */
    public float distance;

    public VertexLaserTriangle() {
        v0 = new Vector3();
        v1 = new Vector3();
        v2 = new Vector3();
        normal = new Vector3();
    }

    public VertexLaserTriangle(Vector3 v0, Vector3 v1, Vector3 v2,Vector3 normal) {
        this.v0 = v0;
        this.v1 = v1;
        this.v2 = v2;
        this.normal = normal;
    }
}
