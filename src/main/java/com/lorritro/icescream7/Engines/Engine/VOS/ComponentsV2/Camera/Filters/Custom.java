/*
 * Overlays a user-chosen texture on the finished camera image in posDraw, tinted by color and
 * blended in one of three modes. The texture is loaded through the texture manager when
 * textureFile is first set or changes. Drawing waits until that texture reports it is loaded in
 * OpenGL. The quad covers the camera's scaled rectangle in the given frame buffer, and normal
 * blending is restored afterwards.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import static android.opengl.GLES20.GL_DST_COLOR;
import static android.opengl.GLES20.GL_ONE;
import static android.opengl.GLES20.GL_ONE_MINUS_SRC_ALPHA;
import static android.opengl.GLES20.GL_SRC_ALPHA;

import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.lorritro.icescream7.Engines.Engine.VOS.Texture.Texture;
import com.lorritro.icescream7.Engines.Graphics.FBOS.FrameBuffer;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Graphics.VOS.FSQ;
import com.google.gson.annotations.Expose;

public class Custom extends Filter {
    public static final String SERIALIZED_NAME = "Custom";

    public Custom() {
        super(SERIALIZED_NAME);
    }

    /**
     * Picks the blending used for the overlay: Additive and Subtractive set glBlendFunc factors
     * directly, while Normal uses the frame buffer's own normal blend.
     */
    public enum Blend {
        Additive,
        Normal,
        Subtractive
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    public FSQ fsq = null;

    public Texture filterTexture;
    @Expose
    public String textureFile = null;
    @Expose
    public ColorINT color = new ColorINT(147,255,255,255);
    /**
     * Remembers which textureFile filterTexture was loaded from, so a reload happens only when the
     * two differ.
     */
    public String loadedTexture;

    @Expose
    public Blend blend = Blend.Additive;

    @Override
    public void posDraw(FrameBuffer frameBuffer, GraphicsEngine graphicsEngine, Camera camera) {
        super.posDraw(frameBuffer, graphicsEngine, camera);

        // Both branches load the same way. A first non-empty path, or one that differs from the
        // last loaded path, triggers one load. A null or empty path keeps the current
        // filterTexture and loadedTexture.
        if(loadedTexture == null){
            if (textureFile != null && !textureFile.isEmpty()) {
                this.filterTexture = graphicsEngine.textureManager.loadTexture(textureFile);
                loadedTexture = textureFile;
            }
        }else if(!loadedTexture.equals(textureFile)){
            if (textureFile != null && !textureFile.isEmpty()) {
                this.filterTexture = graphicsEngine.textureManager.loadTexture(textureFile);
                loadedTexture = textureFile;
            }
        }

        // Texture loading can finish later, so until loadedInOpenGL is true nothing is drawn and
        // the next call checks again.
        if(filterTexture != null && filterTexture.loadedInOpenGL) {
            if (fsq == null) {
                fsq = new FSQ();
                fsq.load("Engine/Primitives/Models/fsq.obj",
                        graphicsEngine.shaderManager);
            }
            try {
                fsq.attributes(graphicsEngine.shaderManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (blend){
                case Normal:
                    frameBuffer.setNormalBlend();
                    break;
                case Additive:
                    // Result = src * srcAlpha + dst, so the overlay is added on top of the
                    // existing image.
                    OGLES.glBlendFunc(GL_SRC_ALPHA, GL_ONE);
                    break;
                case Subtractive:
                    // Result = src * dst + dst * (1 - srcAlpha), which scales the existing image
                    // by the overlay colour.
                    OGLES.glBlendFunc(GL_DST_COLOR, GL_ONE_MINUS_SRC_ALPHA);
                    break;
            }
            fsq.draw(filterTexture.ID, color,
                    graphicsEngine.shaderManager,
                    camera.getScaledRectWidth(), camera.getScaledRectHeight(),
                    camera.getScaledRectDeslocX(), camera.getScaledRectDeslocY(),
                    null);
            // Resets blending so that draws after this filter are not affected by the mode chosen
            // above.
            frameBuffer.setNormalBlend();
        }
    }
}
