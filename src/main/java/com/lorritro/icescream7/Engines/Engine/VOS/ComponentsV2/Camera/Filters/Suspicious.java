/*
 * Lays a tinted overlay texture over the camera's image after it has been drawn. On the first
 * posDraw the texture is requested from the texture manager. Drawing happens only once that
 * texture reports loadedInOpenGL, so frames before the upload show no overlay. The quad covers the
 * camera's scaled rectangle and uses a blend function of its own, which is switched back to the
 * frame buffer's normal blend afterwards.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterSuspicious;

import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.lorritro.icescream7.Engines.Engine.VOS.Texture.Texture;
import com.lorritro.icescream7.Engines.Graphics.FBOS.FrameBuffer;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Graphics.VOS.FSQ;
import com.google.gson.annotations.Expose;

public class Suspicious extends Filter {

    public static final String SERIALIZED_NAME = "Suspicious";
    /**
     * Static and not final, so changing it affects every instance that has not loaded its texture
     * yet.
     */
    public static String filterTextureAddress = "@@ASSET@@/Engine/Filters/suspicious.jpg";
    public Texture filterTexture;
    public FSQ fsq = null;

    /**
     * Exposed for serialization and passed to the draw call as the overlay's color.
     */
    @Expose public ColorINT color = new ColorINT(50, 255, 255, 255);

    FilterSuspicious run;

    public Suspicious() {
        super(Suspicious.SERIALIZED_NAME);
    }

    @Override
    public String getTittle() {
        return "Suspicious";
    }

    @Override
    public void posDraw(FrameBuffer cameraFBO, GraphicsEngine graphicsEngine, Camera camera) {
        super.posDraw(cameraFBO, graphicsEngine, camera);

        if (filterTexture == null) {
            filterTexture = graphicsEngine.textureManager.loadTexture(Suspicious.filterTextureAddress);
        }
        // The texture may exist before its GPU upload is done, so this check skips the overlay for
        // that frame instead of drawing with an unready texture ID.
        if (filterTexture.loadedInOpenGL) {

            if (fsq == null) {
                fsq = new FSQ();
                fsq.load("Engine/Primitives/Models/fsq.obj", graphicsEngine.shaderManager);
            }
            // A failure here is only printed, and the draw still goes ahead.
            try {
                fsq.attributes(graphicsEngine.shaderManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Unlike Vignette, which draws with the normal blend, this overlay uses its own blend
            // factors, so the same texture gives a different result.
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

            // Restores the normal blend so that drawing after this filter is not blended with the
            // overlay's factors.
            cameraFBO.setNormalBlend();
        }
    }

    @Override
    public FilterSuspicious toJAVARuntime() {
        FilterSuspicious run = this.run;
        if (run == null) {
            this.run = new FilterSuspicious(this);
            return this.run;
        }
        return run;
    }
}
