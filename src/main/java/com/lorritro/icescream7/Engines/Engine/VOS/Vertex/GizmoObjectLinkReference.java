/*
 * Holds a GizmoObject through a WeakReference, so this link never keeps it alive; validate and
 * weakTest both report whether it is still reachable.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Vertex;

import JAVARuntime.GizmoObject;

import java.lang.ref.WeakReference;

public class GizmoObjectLinkReference {
    public WeakReference<GizmoObject> weakMR  = null;

    public GizmoObjectLinkReference(GizmoObject material){
        this.weakMR = new WeakReference<>(material);
    }

    public boolean validate(){
        return weakMR.get() != null;
    }
    public boolean weakTest(){
        return weakMR.get() != null;
    }
    public GizmoObject get(){
        return weakMR.get();
    }
}
