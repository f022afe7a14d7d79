package com.lorritro.icescream7.Engines.Engine.VOS.Material;

import java.lang.ref.WeakReference;

/**
 * Holds a Material weakly, so registration in the MaterialManager never keeps it alive; the
 * renderers using it do.
 */
public class MaterialReference {
    public WeakReference<Material> weakMaterial = null;

    public MaterialReference(Material material) {
        weakMaterial = new WeakReference<>(material);
    }

    /**
     * False once the Material has been collected.
     */
    public boolean weakTest() {
        // This only holds at the moment of the call. The material may be collected right
        // afterwards, so callers read weakMaterial.get() again and check that value for null.
        return weakMaterial.get() != null;
    }
}
