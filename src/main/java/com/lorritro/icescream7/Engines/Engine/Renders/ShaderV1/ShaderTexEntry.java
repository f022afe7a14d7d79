/*
 * Serializable pair of a title string and a handle string, both set by its constructor.
 */
package com.lorritro.icescream7.Engines.Engine.Renders.ShaderV1;

import java.io.Serializable;

public class ShaderTexEntry implements Serializable {

    public String handle,tittle;

    public ShaderTexEntry(String tittle, String handle)
    {
        this.tittle = tittle;
        this.handle = handle;
    }
}
