/*
 * Pairs a Material with a ShaderV2; the constructor stores both references as given, and the
 * public fields can be reassigned later.
 */
package com.lorritro.icescream7.Engines.Graphics.RenderPass;

import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.lorritro.icescream7.Engines.Engine.VOS.Material.Material;

class TransparentMaterial {
    public Material material;
    public ShaderV2 shaderV2;

    public TransparentMaterial(Material material, ShaderV2 shaderV2) {
        this.material = material;
        this.shaderV2 = shaderV2;
    }
}
