/*
 * Holds a single public float angle given at construction.
 */
package com.lorritro.icescream7.Engines.Input.VOS;

public class PinchRotate
{
    public float angle;

    public PinchRotate(float angle)
    {
        this.angle = angle;
    }
}
