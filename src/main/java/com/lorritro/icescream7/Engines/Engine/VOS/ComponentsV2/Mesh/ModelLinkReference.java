/*
 * Holds a ModelRenderer only weakly, so holding it does not keep the renderer alive; validate and
 * weakTest report whether it is still reachable, and get returns it or null.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh;

import java.lang.ref.WeakReference;

public class ModelLinkReference {
    public WeakReference<ModelRenderer> weakMR = null;

    public ModelLinkReference(ModelRenderer mr) {
        this.weakMR = new WeakReference<>(mr);
    }

    public boolean validate() {
        return weakMR.get() != null;
    }

    public boolean weakTest() {
        return weakMR.get() != null;
    }

    public ModelRenderer get() {
        return weakMR.get();
    }
}
