/*
 * Holds a box as two float corners whose fields are exposed for Gson serialization. It can compute
 * the box midpoint and the length of each corner taken as a vector from the origin. It also hands
 * out a single cached runtime wrapper built around this instance.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Vector;

import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Calculations;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Locale;

// Axis-aligned bounding box: (x, y, z) is the max corner, (xn, yn, zn) the min corner
public class AABB extends Calculations implements Serializable {

    /**
     * Stays null until toJAVARuntime first runs; after that every call returns this same wrapper.
     */
    JAVARuntime.AABB run;
    @Expose
    public float x;
    @Expose
    public float y;
    @Expose
    public float z;
    @Expose
    public float xn;
    @Expose
    public float yn;
    @Expose
    public float zn;

    public AABB()
    {
        x = 0;
        y = 0;
        z = 0;
        xn = 0;
        yn = 0;
        zn = 0;
    }

    public AABB(float value)
    {
        x = value;
        y = value;
        z = value;
        xn = value;
        yn = value;
        zn = value;
    }

    public AABB(float x, float y, float z, float xn, float yn, float zn)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        this.xn = xn;
        this.yn = yn;
        this.zn = zn;
    }

    public Vector3 getMidPoint()
    {
        Vector3 mid = new Vector3();
        // Each axis is the average of the two corners; for example, x = 4 and xn = -2 give a mid x
        // of 1.
        mid.x = (x + xn) / 2;
        mid.y = (y + yn) / 2;
        mid.z = (z + zn) / 2;

        return mid;
    }

    public JAVARuntime.AABB toJAVARuntime()
    {
        if(run == null)
        {
            run = new JAVARuntime.AABB(this);
            return run;
        }else
        {
            return run;
        }
    }

    public float lengthMax()
    {
        // This is the corner's distance from the origin, not the box size; a corner of (3, 4, 0)
        // gives 5.
        return new Vector3(x,y,z).lengthF();
    }

    public float lengthMin()
    {
        return new Vector3(xn, yn, zn).lengthF();
    }

    @Override
    public String toString()
    {
        // Only the x, y, z corner is printed, so boxes that differ only in xn, yn or zn print
        // alike.
        return "( " + x + " , " + y + " , " + z + " )";
    }

    public String toString(int decimals)
    {
        // Locale.US keeps '.' as the decimal separator; with decimals 2 and x = 1.5, the x part
        // reads "1.50".
        return "( " + String.format(Locale.US, "%." + decimals + "f", x) +
                " , " +  String.format(Locale.US, "%." + decimals + "f", y) +
                " , " + String.format(Locale.US, "%." + decimals + "f", z)
                + " )";
    }

    @Override
    public AABB clone() {
        // The six floats are copied but run is not, so the copy builds its own wrapper on demand.
        return new AABB(x,y,z,xn,yn,zn);
    }
}
