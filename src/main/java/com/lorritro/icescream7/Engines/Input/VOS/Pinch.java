/*
 * Holds a pinch factor; the constructor leaves inversalFactor at 0.
 */
package com.lorritro.icescream7.Engines.Input.VOS;

public class Pinch
{
    public float factor;
    public float inversalFactor;

    public Pinch(float factor)
    {
        this.factor = factor;
    }
}
