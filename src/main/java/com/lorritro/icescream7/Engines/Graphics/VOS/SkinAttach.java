/*
 * Carries a skin animation flag and the attribute locations for ids and weights, all set by its
 * single constructor.
 */
package com.lorritro.icescream7.Engines.Graphics.VOS;

public class SkinAttach {
    public boolean enableAnimation;

    public int idsAttribute=-1;

    public int weigthsAttribute=-1;

public SkinAttach(boolean enableAnimation,int idsAttribute, int weigthsAttribute){

        this.enableAnimation =enableAnimation;
        this.idsAttribute=idsAttribute;
        this.weigthsAttribute=weigthsAttribute;
    }
}
