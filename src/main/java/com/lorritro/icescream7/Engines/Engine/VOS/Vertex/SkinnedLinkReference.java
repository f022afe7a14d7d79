/*
 * Holds a SkinnedModelRenderer through a WeakReference, so this link never keeps it alive;
 * validate and weakTest both report whether it is still reachable.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Vertex;

import java.lang.ref.WeakReference;

public class SkinnedLinkReference {
    public WeakReference<SkinnedModelRenderer> weakMR  = null;

    public SkinnedLinkReference(SkinnedModelRenderer weakLink){
        this.weakMR = new WeakReference<>(weakLink);
    }

    public boolean validate(){
        return weakMR.get() != null;
    }
    public boolean weakTest(){
        return weakMR.get() != null;
    }
    public SkinnedModelRenderer get(){
        return weakMR.get();
    }
}
