/*
 * Tints the rendered camera image by drawing a fixed texture over it after the scene. The texture
 * is requested once from the texture manager and kept. Nothing is drawn until the texture reports
 * that it is uploaded to OpenGL. A full-screen quad, also created once, then draws it over the
 * camera's scaled rectangle with additive blending, and the frame buffer's normal blend is
 * restored so later drawing is unaffected.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import android.opengl.GLES20;

import JAVARuntime.FilterForest;

import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.lorritro.icescream7.Engines.Engine.VOS.Texture.Texture;
import com.lorritro.icescream7.Engines.Graphics.FBOS.FrameBuffer;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Graphics.VOS.FSQ;
import com.google.gson.annotations.Expose;

public class Forest  extends Filter {
    public static final String SERIALIZED_NAME = "Forest";
    /**
     * Static and not final, so every Forest instance shares this path and a change to it affects
     * all of them.
     */
    public static String filterTextureAddress = "@@ASSET@@/Engine/Filters/forest.jpg" ;
    //textura usada para tingir a imagem
    public Texture filterTexture;
    public FSQ fsq = null;
    //intensidade da filtragem;
    //alpha 0 - totalmente transparente | 255 - Totalmente opaco;
    @Expose
    public ColorINT color = new ColorINT(147, 255, 255, 255);
    FilterForest run;

    public Forest() {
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

        // Frames drawn before the upload finishes skip the tint entirely.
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

            // The texture colour, scaled by source alpha, is added to what is already there, so
            // this pass can only brighten pixels.
            OGLES.glBlendFunc(GLES20.GL_SRC_ALPHA ,GLES20.GL_ONE);

            fsq.draw(filterTexture.ID, color,graphicsEngine.shaderManager, camera.getScaledRectWidth(), camera.getScaledRectHeight(), camera.getScaledRectDeslocX(), camera.getScaledRectDeslocY(), null);

            cameraFBO.setNormalBlend();
        }
    }

    @Override
    public FilterForest toJAVARuntime() {
        return run == null ? run = new FilterForest(this) : run;
    }
}
