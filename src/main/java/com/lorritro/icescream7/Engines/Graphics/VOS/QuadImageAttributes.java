/*
 * Holds the position and UV attribute locations found by QuadImage.attributes; -1 marks one that
 * is absent.
 */
package com.lorritro.icescream7.Engines.Graphics.VOS;

public class QuadImageAttributes {
    public int position;
    public int uv;

    public QuadImageAttributes(int position, int uv){
        this.position=position;
        this.uv=uv;

    }
}
