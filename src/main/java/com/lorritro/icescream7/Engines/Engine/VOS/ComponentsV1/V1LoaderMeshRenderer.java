/*
 * Legacy mesh renderer settings that upgrade turns into a ModelRenderer. When a usable first
 * modifier exists, its skeleton goes along; otherwise the skeleton-less constructor is used.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class V1LoaderMeshRenderer implements Serializable {
    @Expose
    public String meshFile;
    @Expose
    public String materialFile;
    @Expose
    public boolean enabled = true;
    @Expose
    public boolean meshFileFromAssets;
    @Expose
    public List<V1LoaderMRModifier> modifiers;
    @Expose
    private int render;

    /**
     * Gson runs this constructor, so a record without a meshFile key keeps a non-null string.
     */
    @Deprecated
    public V1LoaderMeshRenderer(){
        meshFile = "";
    }

    public ModelRenderer upgrade(){
        // Only the first modifier is examined. A null list, an empty list or a null first entry
        // all fall through to the skeleton-less constructor below.
        if( modifiers != null && modifiers.size() > 0 && modifiers.get(0) != null)
            return new ModelRenderer(meshFile, meshFileFromAssets,
                    materialFile, modifiers.get(0).skeleton, true);
        return new ModelRenderer(meshFile, meshFileFromAssets, materialFile, true, true);
    }
}
