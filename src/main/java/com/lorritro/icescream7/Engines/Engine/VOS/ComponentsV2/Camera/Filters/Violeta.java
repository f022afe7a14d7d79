/*
 * Adds a tinted texture over the camera's finished image using its own blend function. The texture
 * is requested on the first posDraw, and until it reports loadedInOpenGL, nothing is drawn. The
 * quad is created once, covers the camera's scaled rectangle, and is drawn with the exposed color.
 * Afterwards the normal blend is restored, so drawing after this filter is not affected.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterVioleta;

import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.lorritro.icescream7.Engines.Engine.VOS.Texture.Texture;
import com.lorritro.icescream7.Engines.Graphics.FBOS.FrameBuffer;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Graphics.VOS.FSQ;
import com.google.gson.annotations.Expose;

public class Violeta extends Filter {

    public static final String SERIALIZED_NAME = "Violeta";
    /**
     * Static and not final, so a change applies to every instance that has not yet loaded its
     * texture.
     */
    public static String filterTextureAddress = "@@ASSET@@/Engine/Filters/violeta.jpg";
    public Texture filterTexture;
    public FSQ fsq = null;

    /**
     * Serialized via Expose and passed to the draw call as the overlay's color.
     */
    @Expose public ColorINT color = new ColorINT(100, 255, 255, 255);

    FilterVioleta run;

    public Violeta() {
        super(Violeta.SERIALIZED_NAME);
    }

    @Override
    public String getTittle() {
        return "Violeta";
    }

    @Override
    public void posDraw(FrameBuffer cameraFBO, GraphicsEngine graphicsEngine, Camera camera) {
        super.posDraw(cameraFBO, graphicsEngine, camera);

        if (filterTexture == null) {
            filterTexture = graphicsEngine.textureManager.loadTexture(Violeta.filterTextureAddress);
        }
        // No overlay is drawn on frames before the texture upload finishes.
        if (filterTexture.loadedInOpenGL) {

            if (fsq == null) {
                fsq = new FSQ();
                fsq.load("Engine/Primitives/Models/fsq.obj", graphicsEngine.shaderManager);
            }
            try {
                fsq.attributes(graphicsEngine.shaderManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The blend factors used here differ from those of Suspicious and VignetteAverse, and
            // this is what sets Violeta's result apart from those filters.
            OGLES.glBlendFunc(770, 1);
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

            // Restores the normal blend so that later draws do not inherit these factors.
            cameraFBO.setNormalBlend();
        }
    }

    @Override
    public FilterVioleta toJAVARuntime() {
        FilterVioleta run = this.run;
        if (run == null) {
            this.run = new FilterVioleta(this);
            return this.run;
        }
        return run;
    }
}
