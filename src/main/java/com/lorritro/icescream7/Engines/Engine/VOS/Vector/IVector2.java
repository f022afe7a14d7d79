/*
 * Serializable pair of int coordinates with Gson-exposed fields, built as zero, one repeated
 * value, or explicit x and y.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Vector;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class IVector2 implements Serializable {

    @Expose
    public int x;
    @Expose
    public int y;

    public IVector2()
    {
        x = 0;
        y = 0;
    }

    public IVector2(int value)
    {
        x = value;
        y = value;
    }

    public IVector2(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

}
