/*
 * Overlays a fixed texture on the rendered camera image in the post-draw pass. The texture is
 * fetched from the texture manager the first time and reused, and until it is uploaded to OpenGL
 * the pass does nothing. Once it is ready, a full-screen quad is built once and draws the texture
 * with the exposed color across the camera's scaled rectangle using additive blending. The frame
 * buffer's normal blend is then put back.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import android.opengl.GLES20;

import JAVARuntime.FilterHappy;

import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.lorritro.icescream7.Engines.Engine.VOS.Texture.Texture;
import com.lorritro.icescream7.Engines.Graphics.FBOS.FrameBuffer;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Graphics.VOS.FSQ;
import com.google.gson.annotations.Expose;

public class Happy extends Filter{
    public static final String SERIALIZED_NAME = "Happy";
    /**
     * Shared by all Happy instances because it is static; reassigning it only matters before
     * filterTexture is first loaded, since the loaded texture is cached.
     */
    public static String filterTextureAddress = "@@ASSET@@/Engine/Filters/happy.jpg" ;
    //textura usada para tingir a imagem
    public Texture filterTexture;
    public FSQ fsq = null;
    //intensidade da filtragem;
    //alpha 0 - totalmente transparente | 255 - Totalmente opaco;
    @Expose
    public ColorINT color = new ColorINT(45, 255, 255, 255);
    FilterHappy run;

    public Happy() {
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

        // The quad is built only once the texture is ready, so no quad is made while the texture
        // is still loading.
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

            OGLES.glBlendFunc(GLES20.GL_SRC_ALPHA ,GLES20.GL_ONE);

            fsq.draw(filterTexture.ID, color,graphicsEngine.shaderManager, camera.getScaledRectWidth(), camera.getScaledRectHeight(), camera.getScaledRectDeslocX(), camera.getScaledRectDeslocY(), null);

            cameraFBO.setNormalBlend();
        }
    }

    @Override
    public FilterHappy toJAVARuntime() {
        return run == null ? run = new FilterHappy(this) : run;
    }
}
