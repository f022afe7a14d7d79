/*
 * Groups a ShaderV2, an int mProgram and a skipPass flag, defaulting to null, 0 and false.
 */
package com.lorritro.icescream7.Engines.Graphics.RenderPass;

import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderV2;

public class ShaderSearchOutput{
    public ShaderV2 shader = null;
    public int mProgram = 0;
    public boolean skipPass = false;
}
