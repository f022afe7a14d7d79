/*
 * Draws a vignette texture over the camera's finished image, tinted by an exposed color. The
 * texture is requested on the first posDraw, and nothing is drawn until it reports loadedInOpenGL.
 * The quad is created once and then reused, and it is drawn over the camera's scaled rectangle
 * using the frame buffer's normal blend.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterVignette;

import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.lorritro.icescream7.Engines.Engine.VOS.Texture.Texture;
import com.lorritro.icescream7.Engines.Graphics.FBOS.FrameBuffer;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Graphics.VOS.FSQ;
import com.google.gson.annotations.Expose;

public class Vignette extends Filter {

    public static final String SERIALIZED_NAME = "Vignette";
    /**
     * Static and not final, and it is the same asset path that VignetteAverse uses.
     */
    public static String filterTextureAddress = "@@ASSET@@/Engine/Filters/vignette.png";
    public Texture filterTexture;
    public FSQ fsq = null;

    /**
     * Serialized via Expose and passed to the draw call as the overlay's color.
     */
    @Expose public ColorINT color = new ColorINT(100, 255, 255, 255);

    FilterVignette run;

    public Vignette() {
        super(Vignette.SERIALIZED_NAME);
    }

    @Override
    public String getTittle() {
        return "Vignette";
    }

    @Override
    public void posDraw(FrameBuffer cameraFBO, GraphicsEngine graphicsEngine, Camera camera) {
        super.posDraw(cameraFBO, graphicsEngine, camera);

        if (filterTexture == null) {
            filterTexture = graphicsEngine.textureManager.loadTexture(Vignette.filterTextureAddress);
        }
        // Until the upload has finished, this frame gets no vignette.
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
            // Sets the normal blend explicitly before drawing, so a blend state left by an earlier
            // draw does not carry into this one.
            cameraFBO.setNormalBlend();
            // The width, height and offsets come from the camera's scaled rectangle, so the
            // vignette follows the camera's viewport and not the whole buffer.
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

            cameraFBO.setNormalBlend();
        }
    }

    @Override
    public FilterVignette toJAVARuntime() {
        FilterVignette run = this.run;
        if (run == null) {
            this.run = new FilterVignette(this);
            return this.run;
        }
        return run;
    }
}
