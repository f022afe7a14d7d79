/*
 * Legacy mesh-renderer modifier record tagged by a one-value Type; it carries a Skeleton, which
 * V1LoaderMeshRenderer.upgrade passes on, plus lazily created editor state.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Skeleton.Skeleton;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.google.gson.annotations.Expose;

@Deprecated
public class V1LoaderMRModifier {
    @Expose
    public Type type;
    @Expose
    public Editor editor;
    @Expose
    public Skeleton skeleton;
    @Expose
    public Boolean enabled = true;

    /**
     * The only constructor sets the Skeleton tag. Because it takes an argument, Gson skips field
     * initializers, so a loaded record lacking enabled holds null.
     */
    public V1LoaderMRModifier(Skeleton skeleton){
        this.skeleton = skeleton;
        this.type = Type.Skeleton;
    }

    public enum Type{
        Skeleton
    }

    /**
     * Creates the Editor on first call and returns the same instance afterward.
     */
    public Editor getEditor() {
        if( editor == null)
            editor = new Editor();
        return editor;
    }

    /**
     * Returns the display title; any type other than Skeleton, including null, yields the fallback
     * text.
     */
    public String getTittle(){
        if( type == Type.Skeleton)
            return "Skeleton";
        return "Missing component name!";
    }
}
