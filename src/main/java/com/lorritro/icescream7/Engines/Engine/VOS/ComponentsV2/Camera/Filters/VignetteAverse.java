/*
 * Draws the same vignette texture as Vignette over the camera's finished image, but with a
 * different blend function, so the same image combines with the scene in another way. The texture
 * loads on the first posDraw, and drawing waits until it reports loadedInOpenGL. The full-screen
 * quad is made once and reused, and it covers the camera's scaled rectangle. Once the draw is
 * done, the frame buffer's normal blend is restored.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterVignetteAverse;

import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.lorritro.icescream7.Engines.Engine.VOS.Texture.Texture;
import com.lorritro.icescream7.Engines.Graphics.FBOS.FrameBuffer;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Graphics.VOS.FSQ;
import com.google.gson.annotations.Expose;

public class VignetteAverse extends Filter {

    public static final String SERIALIZED_NAME = "VignetteAverse";
    /**
     * Shares its asset path with Vignette; the blend function is the only thing that differs.
     */
    public static String filterTextureAddress = "@@ASSET@@/Engine/Filters/vignette.png";
    public Texture filterTexture;
    public FSQ fsq = null;

    /**
     * Serialized via Expose and passed as the overlay's color; its default matches Vignette's.
     */
    @Expose public ColorINT color = new ColorINT(100, 255, 255, 255);

    FilterVignetteAverse run;

    public VignetteAverse() {
        super(VignetteAverse.SERIALIZED_NAME);
    }

    @Override
    public String getTittle() {
        return "VignetteAverse";
    }

    @Override
    public void posDraw(FrameBuffer cameraFBO, GraphicsEngine graphicsEngine, Camera camera) {
        super.posDraw(cameraFBO, graphicsEngine, camera);

        if (filterTexture == null) {
            filterTexture = graphicsEngine.textureManager.loadTexture(VignetteAverse.filterTextureAddress);
        }
        // Skips the frame until the texture has reached the GPU.
        if (filterTexture.loadedInOpenGL) {

            if (fsq == null) {
                fsq = new FSQ();
                fsq.load("Engine/Primitives/Models/fsq.obj", graphicsEngine.shaderManager);
            }
            // Any exception from this call is only printed, and the draw still goes ahead.
            try {
                fsq.attributes(graphicsEngine.shaderManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These blend factors, which Suspicious also uses, are what separate this filter from
            // Vignette, which draws the same texture with the normal blend.
            OGLES.glBlendFunc(774, 771);
            fsq.draw(
                    filterTexture.ID,
                    color,
                    graphicsEngine.shaderManager,
                    camera.getScaledRectWidth(),
                    camera.getScaledRectHeight(),
                    camera.getScaledRectDeslocX(),
                    camera.getScaledRectDeslocY(),
                    null
            );

            // Puts the normal blend back for whatever draws after this filter.
            cameraFBO.setNormalBlend();
        }
    }

    @Override
    public FilterVignetteAverse toJAVARuntime() {
        FilterVignetteAverse run = this.run;
        if (run == null) {
            this.run = new FilterVignetteAverse(this);
            return this.run;
        }
        return run;
    }
}
