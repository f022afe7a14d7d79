package com.lorritro.icescream7.Engines.Graphics.VOS;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Saved per-shader settings kept in Configs, looked up by the shader name.
 */
public class ShaderConfig implements Serializable {
    /**
     * Configs finds this entry by name, so it must equal the shader's name exactly.
     */
    @Expose
    public String name;
    @Expose
    public int version;
    @Expose
    public boolean useDIFFSolver;
    @Expose
    public boolean compiled;

    public ShaderConfig(String name, int version, boolean useDIFFSolver, boolean compiled) {
        this.name = name;
        this.version = version;
        this.useDIFFSolver = useDIFFSolver;
        this.compiled = compiled;
    }
}
