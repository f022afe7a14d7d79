/*
 * Bundles a compiled ShaderV2 with caches of material and light values and a per-frame flag.
 * destroy releases only the shader.
 */
package com.lorritro.icescream7.Engines.Graphics.RenderPass;

import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.lorritro.icescream7.Engines.Engine.VOS.Material.MatGECache;

public class CompiledMatShader {

    public boolean attributesSetedThisFrame = false;

    public LightCache lightCache;

    public MatGECache matGECache;

    public ShaderV2 shaderV2;

    public LightRenderer lightRenderer;

    public CompiledMatShader(ShaderV2 shaderV2) {
        this.shaderV2 = shaderV2;
        this.matGECache = new MatGECache();
        this.lightCache = new LightCache();
    }

    /**
     * This constructor leaves lightCache and lightRenderer null, so code using an instance built
     * this way must not assume a LightCache exists.
     */
    public CompiledMatShader(MatGECache matGECache, ShaderV2 shaderV2) {
        this.matGECache = matGECache;
        this.shaderV2 = shaderV2;
    }

    public void destroy(){
        if (shaderV2 != null) {
            shaderV2.destroy();
        }
    }
}
