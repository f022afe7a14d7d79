/*
 * Holds a public count of textures, set when the object is constructed.
 */
package com.lorritro.icescream7.Engines.Graphics.VOS;

public class MaterialAttach {
    public int texturesQuantity;

    public MaterialAttach(int texturesQuantity){
        this.texturesQuantity = texturesQuantity;
    }
}
