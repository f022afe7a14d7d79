/*
 * Blurs the camera image in the pre-draw pass using two renders. The camera's colour attachment is
 * drawn through a blur shader into a filter frame buffer stored on the camera. That result is then
 * drawn back over the camera frame buffer with a plain full-screen quad. Both quads and the
 * camera's filter frame buffer are created on first use and reused.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import android.opengl.GLES20;

import JAVARuntime.FilterGaussianBlur;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.lorritro.icescream7.Engines.Graphics.FBOS.FrameBuffer;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Graphics.VOS.FSQ;
import com.google.gson.annotations.Expose;

public class GaussianBlur extends Filter{
    public static final String SERIALIZED_NAME = "GaussianBlur";

    //força do blur
    @Expose
    public float size = 1;
    @Expose
    public float intensity = 1;

    private FSQ fsq = null, toCameraFSQ = null;
    FilterGaussianBlur run;

    public GaussianBlur() {
        super(SERIALIZED_NAME);
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public void preDraw(FrameBuffer cameraFBO, GraphicsEngine graphicsEngine, Camera camera) {
        super.preDraw(cameraFBO, graphicsEngine, camera);

        // Strength is the product divided by 32, so the defaults give 1 * 1 / 32 = 0.03125; a
        // product of zero or below skips the blur for this frame.
        float strength = size * intensity / 32;

        if(strength <= 0) return;

        // The buffer is created at the camera buffer's size only when missing; later frames bind
        // it with the current camera buffer size.
        if(camera.filtersFBO == null){
            camera.filtersFBO = new FrameBuffer(cameraFBO.width, cameraFBO.height,graphicsEngine.textureManager);
        }

        camera.filtersFBO.bind(cameraFBO.width, cameraFBO.height);

        OGLES.glClear(GLES20.GL_DEPTH_BUFFER_BIT);

        if(fsq == null){
            fsq = new FSQ();
            fsq.load("Engine/Primitives/Models/fsq.obj", "Engine/FSQPos/blur",graphicsEngine.shaderManager);
        }
        try {
            fsq.attributes(graphicsEngine.shaderManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int mProgram = fsq.getProgram();
        // The program must be in use before glUniform1f, because glUniform1f writes to the program
        // currently in use.
        OGLES.glUseProgram(mProgram);

        int attributeStrength = OGLES.glGetUniformLocation(mProgram,"u_strength");
        OGLES.glUniform1f(attributeStrength,strength);
        camera.filtersFBO.setNormalBlend();
        fsq.draw(cameraFBO.color[0].ID, graphicsEngine.shaderManager, 1,1,0,0);
        // Copies the blurred result back so the camera buffer holds it for later stages.
        drawToCamera(cameraFBO,camera,graphicsEngine);
    }

    private void drawToCamera(FrameBuffer cameraFBO, Camera camera, GraphicsEngine graphicsEngine) {
        if(toCameraFSQ == null){
            toCameraFSQ = new FSQ();
            toCameraFSQ.load("Engine/Primitives/Models/fsq.obj",graphicsEngine.shaderManager);
        }
        cameraFBO.bind();
        OGLES.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
        try {
            toCameraFSQ.attributes(graphicsEngine.shaderManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        toCameraFSQ.draw(camera.filtersFBO.color[0].ID, graphicsEngine.shaderManager, 1,1,0,0);
    }

    @Override
    public FilterGaussianBlur toJAVARuntime() {
        return run == null ? run = new FilterGaussianBlur(this) : run;
    }
}
