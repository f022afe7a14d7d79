package com.lorritro.icescream7.Engines.Engine.VOS.Texture;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Sampling settings of a texture, read from the "<texture file>.config" JSON beside the image
 * when one exists. Defaults: trilinear filtering with mipmaps, repeating on both axes.
 */
public class TexConfig implements Serializable {

    public enum Filter {
        Nearest,
        BiLinear,
        TriLinear
    }

    public enum Wrap {
        Clamp,
        Repeat,
        MirrorRepeat
    }

    @Expose
    public Filter filter = Filter.TriLinear;
    @Expose
    public Wrap wrap = Wrap.Repeat;
    @Expose
    public boolean genMipmaps = true;

    /**
     * Gson can build the object through this constructor, so a config JSON that leaves out a field
     * keeps that field's default.
     */
    public TexConfig() {
    }
}
