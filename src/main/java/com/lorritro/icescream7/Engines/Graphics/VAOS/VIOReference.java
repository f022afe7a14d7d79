/*
 * Keeps a weak link to a VIO plus its GL id, so the id can be deleted after the VIO is collected.
 * validate and weakTest give the same answer.
 */
package com.lorritro.icescream7.Engines.Graphics.VAOS;

import java.lang.ref.WeakReference;

public class VIOReference {
    public WeakReference weakVIO = null;
    public int pointer;
    public VIOReference(VIO referercer, int pointer)
    {
        weakVIO = new WeakReference(referercer);
        this.pointer = pointer;
    }
    public boolean validate(){
        if(weakVIO.get() != null)return true;
        return false;
    }
    public boolean weakTest(){
        if(weakVIO.get() != null)return true;
        return false;
    }
}
