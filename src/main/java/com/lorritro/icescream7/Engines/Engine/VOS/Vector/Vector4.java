/*
 * Holds four public floats, saved through Gson's exposed fields and Java serialization; the empty
 * constructor leaves all four at 0.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Vector;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Vector4 implements Serializable {

    @Expose
    public float x;
    @Expose
    public float y;
    @Expose
    public float z;
    @Expose
    public float w;

    public Vector4()
    {
    }

    public Vector4(float x, float y, float z, float w)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }
}
