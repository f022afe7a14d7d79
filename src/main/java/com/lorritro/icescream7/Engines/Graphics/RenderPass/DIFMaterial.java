/*
 * Plain holder pairing a Material with a ShaderV2; both references are stored as given, without
 * null checks.
 */
package com.lorritro.icescream7.Engines.Graphics.RenderPass;

import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.lorritro.icescream7.Engines.Engine.VOS.Material.Material;

class DIFMaterial {

    public Material material;
    public ShaderV2 shaderV2;

    public DIFMaterial(Material material, ShaderV2 shaderV2){
        this.material = material;
        this.shaderV2 = shaderV2;
    }
}
