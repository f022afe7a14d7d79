/*
 * Wraps one int location; the only constructor overwrites the -1 default.
 */
package com.lorritro.icescream7.Engines.Graphics.RuntimeShading;

public class AttributeSet{
    public int loc = -1;

    public AttributeSet(int loc) {
        this.loc = loc;
    }
}
