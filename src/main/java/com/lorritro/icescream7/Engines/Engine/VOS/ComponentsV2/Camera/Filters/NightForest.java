/*
 * Applies the same texture path as the Forest filter but darkens the image instead of brightening
 * it. In the post-draw pass the texture is loaded lazily and cached, and drawing is skipped until
 * the texture reaches OpenGL. A full-screen quad created on first use is then drawn over the
 * camera's scaled rectangle, and the frame buffer's normal blend is restored afterwards.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import android.opengl.GLES20;

import JAVARuntime.FilterNightForest;

import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.lorritro.icescream7.Engines.Engine.VOS.Texture.Texture;
import com.lorritro.icescream7.Engines.Graphics.FBOS.FrameBuffer;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Graphics.VOS.FSQ;
import com.google.gson.annotations.Expose;

public class NightForest extends Filter {
    public static final String SERIALIZED_NAME = "NightForest";
    public static String filterTextureAddress = "@@ASSET@@/Engine/Filters/forest.jpg" ;
    //textura usada para tingir a imagem
    public Texture filterTexture;
    public FSQ fsq = null;
    //intensidade da filtragem;
    //alpha 0 - totalmente transparente | 255 - Totalmente opaco;
    @Expose
    public ColorINT color = new ColorINT(147, 255, 255, 255);
    /**
     * Runtime wrapper created on the first toJAVARuntime call and returned unchanged afterwards.
     */
    FilterNightForest run;

    public NightForest() {
        super(SERIALIZED_NAME);
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }


    @Override
    public void posDraw(FrameBuffer cameraFBO, GraphicsEngine graphicsEngine, Camera camera) {
        super.posDraw(cameraFBO, graphicsEngine, camera);

        if(filterTexture == null){
            filterTexture = graphicsEngine.textureManager.loadTexture(filterTextureAddress);
        }

        if(filterTexture.loadedInOpenGL){
            if(fsq == null){
                fsq = new FSQ();
                fsq.load("Engine/Primitives/Models/fsq.obj",graphicsEngine.shaderManager);
            }

            try {
                fsq.attributes(graphicsEngine.shaderManager);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With GL_DST_COLOR and GL_ONE_MINUS_SRC_ALPHA the result is source times destination
            // plus destination times one minus source alpha. For example, a fragment value of 0.5
            // with alpha 1 over a pixel of 0.8 gives 0.5 * 0.8 + 0.8 * 0 = 0.4, so the image is
            // multiplied down rather than added to.
            OGLES.glBlendFunc(GLES20.GL_DST_COLOR, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            fsq.draw(filterTexture.ID, color,graphicsEngine.shaderManager, camera.getScaledRectWidth(), camera.getScaledRectHeight(), camera.getScaledRectDeslocX(), camera.getScaledRectDeslocY(), null);

            cameraFBO.setNormalBlend();
        }
    }

    @Override
    public FilterNightForest toJAVARuntime() {
        return run == null ? run = new FilterNightForest(this) : run;
    }
}
