/*
 * Draws a fixed overlay texture across the camera's scaled rectangle after the scene is rendered.
 * The texture is requested from the texture manager once and cached, and the pass waits until it
 * is uploaded to OpenGL. A full-screen quad created on first use then draws it with the exposed
 * color. Unlike the other texture filters, it draws with the frame buffer's normal blend instead
 * of changing the blend function.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterPikmin;

import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.lorritro.icescream7.Engines.Engine.VOS.Texture.Texture;
import com.lorritro.icescream7.Engines.Graphics.FBOS.FrameBuffer;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Graphics.VOS.FSQ;
import com.google.gson.annotations.Expose;

public class Pikmin extends Filter{
    public static final String SERIALIZED_NAME = "Pikmin";
    public static String filterTextureAddress = "@@ASSET@@/Engine/Filters/pikmin.png" ;
    //textura usada para tingir a imagem
    public Texture filterTexture;
    public FSQ fsq = null;
    //intensidade da filtragem;
    //alpha 0 - totalmente transparente | 255 - Totalmente opaco;
    @Expose
    public ColorINT color = new ColorINT(100, 255, 255, 255);
    /**
     * Cached runtime wrapper; the same object is returned by every toJAVARuntime call.
     */
    FilterPikmin run;

    public Pikmin() {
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

        // While the texture is still loading, posDraw leaves the image untouched.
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

            // Sets the blend explicitly before the draw rather than relying on whatever state the
            // previous pass left.
            cameraFBO.setNormalBlend();

            fsq.draw(filterTexture.ID, color,graphicsEngine.shaderManager, camera.getScaledRectWidth(), camera.getScaledRectHeight(), camera.getScaledRectDeslocX(), camera.getScaledRectDeslocY(), null);

            cameraFBO.setNormalBlend();
        }
    }

    @Override
    public FilterPikmin toJAVARuntime() {
        return run == null ? run = new FilterPikmin(this) : run;
    }

}
