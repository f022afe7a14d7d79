/*
 * Gives access to the Material linked to a shader.
 */
package com.lorritro.icescream7.Engines.Graphics.RuntimeShading;

import com.lorritro.icescream7.Engines.Engine.VOS.Material.Material;

public interface ShaderToMaterialComunication {
    public Material getMaterial();
}
