/*
 * Holds a single int id in a mutable, publicly writable object.
 */
package com.lorritro.icescream7.Engines.Graphics.VAOS;

public class VBID {
    public int id;

    public VBID(int id) {
        this.id = id;
    }
}
