/*
 * Callback that receives the camera a custom render step should draw for.
 */
package com.lorritro.icescream7.Engines.Graphics.RenderPass;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;

public interface CustomRendererCallback {

    void render(Camera renderingCamera);
}
