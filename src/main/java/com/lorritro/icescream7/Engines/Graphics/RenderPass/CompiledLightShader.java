/*
 * Pairs a compiled ShaderV2 with a LightCache of light values and a per-frame flag. destroy
 * releases only the shader.
 */
package com.lorritro.icescream7.Engines.Graphics.RenderPass;

import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderV2;

public class CompiledLightShader {

    public boolean attributesSetedThisFrame = false;

    public LightCache lightCache;

    public ShaderV2 shaderV2;

    public CompiledLightShader(ShaderV2 shaderV2) {
        this.shaderV2 = shaderV2;
        this.lightCache = new LightCache();
    }

    public CompiledLightShader(LightCache lightCache, ShaderV2 shaderV2) {
        this.lightCache = lightCache;
        this.shaderV2 = shaderV2;
    }

    public void destroy(){
        // A null shader makes destroy do nothing; the cache holds no GL resources.
        if (shaderV2 != null) {
            shaderV2.destroy();
        }
    }
}
