package com.lorritro.icescream7.Engines.Engine.VOS.World.Instantiates;

import java.io.Serializable;

/**
 * A file to create an object from at the next frame boundary: a model file (OBJ, built with a
 * ModelRenderer and the given material) or a saved object (PREFAB). onSceneName names the new
 * object.
 */
public class InstantiateObj implements Serializable {

    public enum Type {
        OBJ,
        PREFAB
    }

    /**
     * Every field starts null, and nothing in this class checks that type and inProjectDirectory
     * are set.
     */
    public Type type;
    public String inProjectDirectory;
    public String material;
    public String onSceneName;
}
