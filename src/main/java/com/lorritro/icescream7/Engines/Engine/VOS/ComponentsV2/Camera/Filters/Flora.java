/*
 * Overlays a fixed texture, loaded from the static filterTextureAddress, on the finished camera
 * image in posDraw. The overlay is tinted by color and blended multiplicatively with what is
 * already in the frame buffer. The texture is requested once per instance and the quad is built
 * once. Drawing waits until the texture is loaded in OpenGL, and normal blending is restored
 * afterwards.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import static android.opengl.GLES20.GL_DST_COLOR;
import static android.opengl.GLES20.GL_ONE_MINUS_SRC_ALPHA;

import JAVARuntime.FilterFlora;

import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.lorritro.icescream7.Engines.Engine.VOS.Texture.Texture;
import com.lorritro.icescream7.Engines.Graphics.FBOS.FrameBuffer;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Graphics.VOS.FSQ;
import com.google.gson.annotations.Expose;

public class Flora extends Filter {
    public static final String SERIALIZED_NAME = "Flora";

    /**
     * Static and mutable, so a change here affects only Flora instances that have not requested
     * their texture yet.
     */
    public static String filterTextureAddress = "@@ASSET@@/Engine/Filters/rose.jpg";

    public Flora() {
        super(SERIALIZED_NAME);
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    public FSQ fsq = null;

    public Texture filterTexture;
    @Expose
    public ColorINT color = new ColorINT(147,255,255,255);

    @Override
    public void posDraw(FrameBuffer frameBuffer, GraphicsEngine graphicsEngine, Camera camera) {
        super.posDraw(frameBuffer, graphicsEngine, camera);
        // Requested once per instance; after that the same texture object is reused on every call.
        if(filterTexture == null)
            filterTexture = graphicsEngine.textureManager.loadTexture(filterTextureAddress);

        // Until the texture is in OpenGL, this call draws nothing, and the check repeats on the
        // next call.
        if(filterTexture.loadedInOpenGL) {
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
            // Result = src * dst + dst * (1 - srcAlpha), so the tinted texture multiplies into the
            // current image.
            OGLES.glBlendFunc(GL_DST_COLOR, GL_ONE_MINUS_SRC_ALPHA);
            fsq.draw(filterTexture.ID, color,
                    graphicsEngine.shaderManager,
                    camera.getScaledRectWidth(), camera.getScaledRectHeight(),
                    camera.getScaledRectDeslocX(), camera.getScaledRectDeslocY(),
                    null);
            // Restores normal blending so later draws do not inherit the multiply mode.
            frameBuffer.setNormalBlend();
        }
    }

    /**
     * Single wrapper that toJAVARuntime creates on first request and returns on every later one.
     */
    FilterFlora run;
    @Override
    public FilterFlora toJAVARuntime() {
        if (run == null) run = new FilterFlora(this);
        return run;
    }
}
