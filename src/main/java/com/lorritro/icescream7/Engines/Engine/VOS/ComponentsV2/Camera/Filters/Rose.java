/*
 * Tints the rendered camera image with a fixed texture in the post-draw pass. The texture is
 * loaded on first use through the texture manager and cached, and until it is uploaded to OpenGL
 * nothing is drawn. Then a full-screen quad, created once, draws the texture with the exposed
 * color over the camera's scaled rectangle under additive blending. The normal blend of the frame
 * buffer is restored afterwards.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import android.opengl.GLES20;

import JAVARuntime.FilterRose;

import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.lorritro.icescream7.Engines.Engine.VOS.Texture.Texture;
import com.lorritro.icescream7.Engines.Graphics.FBOS.FrameBuffer;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Graphics.VOS.FSQ;
import com.google.gson.annotations.Expose;

public class Rose extends Filter {
    public static final String SERIALIZED_NAME = "Rose";
    public static String filterTextureAddress = "@@ASSET@@/Engine/Filters/rose.jpg";
    //textura usada para tingir a imagem
    public Texture filterTexture;
    public FSQ fsq = null;
    //intensidade da filtragem;
    //alpha 0 - totalmente transparente | 255 - Totalmente opaco;
    @Expose
    public ColorINT color = new ColorINT(80, 255, 255, 255);
    FilterRose run;

    public Rose() {
        super(SERIALIZED_NAME);
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }


    @Override
    public void posDraw(FrameBuffer cameraFBO, GraphicsEngine graphicsEngine, Camera camera) {
        super.posDraw(cameraFBO, graphicsEngine, camera);
        // Loaded once; later frames reuse the same Texture object.
        if(filterTexture == null){
            filterTexture = graphicsEngine.textureManager.loadTexture(filterTextureAddress);
        }

        if(filterTexture.loadedInOpenGL){
            if( fsq == null){
                fsq = new FSQ();
                fsq.load("Engine/Primitives/Models/fsq.obj",graphicsEngine.shaderManager);
            }

            // A failure while binding attributes is only printed; the draw below still runs.
            try {
                fsq.attributes(graphicsEngine.shaderManager);
            } catch (Exception e) {
                e.printStackTrace();
            }

            OGLES.glBlendFunc(GLES20.GL_SRC_ALPHA ,GLES20.GL_ONE);

            fsq.draw(filterTexture.ID, color,graphicsEngine.shaderManager, camera.getScaledRectWidth(), camera.getScaledRectHeight(), camera.getScaledRectDeslocX(), camera.getScaledRectDeslocY(), null);

            // Without this reset the additive blend would carry into whatever is drawn next into
            // the camera buffer.
            cameraFBO.setNormalBlend();
        }
    }

    @Override
    public FilterRose toJAVARuntime() {
        return run == null ? run = new FilterRose(this) : run;
    }

}
