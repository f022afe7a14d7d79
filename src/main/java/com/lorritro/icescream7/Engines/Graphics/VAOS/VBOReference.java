/*
 * Pairs a weak reference to a VBO with its GL buffer id, so the id is still there to delete after
 * the VBO is collected. validate and weakTest run the same reachability test.
 */
package com.lorritro.icescream7.Engines.Graphics.VAOS;

import java.lang.ref.WeakReference;

public class VBOReference {
    public WeakReference weakVBO = null;
    public int pointer;
    public VBOReference(VBO referercer, int pointer)
    {
        weakVBO = new WeakReference(referercer);
        this.pointer = pointer;
    }
    public boolean validate(){
        if(weakVBO.get() != null)return true;
        return false;
    }
    public boolean weakTest(){
        if(weakVBO.get() != null)return true;
        return false;
    }
}
