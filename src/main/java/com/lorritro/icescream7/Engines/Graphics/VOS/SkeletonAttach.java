/*
 * Carries a skeletal animation flag and the attribute locations for position, joint indices and
 * weights. -1 marks a location that is not set, and the one-argument constructor leaves all three
 * at -1.
 */
package com.lorritro.icescream7.Engines.Graphics.VOS;

public class SkeletonAttach {
    public boolean enableAnimation;

    public int positionAttribute=-1;

    public int jointIndiceAttribute=-1;

    public int weigthsAttribute=-1;

public SkeletonAttach(boolean enableAnimation){
    this.enableAnimation =enableAnimation;
}

public SkeletonAttach(boolean enableAnimation,int positionAttribute, int jointIndiceAttribute, int weigthsAttribute){
        this.enableAnimation =enableAnimation;
        this.positionAttribute=positionAttribute;
        this.jointIndiceAttribute=jointIndiceAttribute;
        this.weigthsAttribute=weigthsAttribute;
    }
}
