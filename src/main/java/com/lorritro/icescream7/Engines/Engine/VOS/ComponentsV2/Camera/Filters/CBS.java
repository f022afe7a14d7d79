/*
 * Adjusts contrast, brightness and saturation of a camera image in one full-screen shader pass.
 * The camera colour texture is drawn through the cbs program into the camera's shared filtersFBO
 * with the three settings as separate float uniforms. That image is then copied back into the
 * camera framebuffer. Both quads are created on first use and reused on later calls.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import static android.opengl.GLES20.GL_DEPTH_BUFFER_BIT;

import JAVARuntime.FilterCBS;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.lorritro.icescream7.Engines.Graphics.FBOS.FrameBuffer;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Graphics.VOS.FSQ;
import com.google.gson.annotations.Expose;

public class CBS extends Filter {
    public static final String SERIALIZED_NAME = "CBS";

    /**
     * The three defaults go straight to u_con, u_bri and u_sat; nothing here clamps them or treats
     * 0 specially.
     */
    @Expose
    public float contrast = 1f;
    @Expose
    public float brightness = .1f;
    @Expose
    public float saturation = 1f;

    public CBS() {
        super(SERIALIZED_NAME);
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    private FSQ fsq = null;
    private FSQ toCameraFSQ = null;

    /**
     * Holds the one wrapper that toJAVARuntime hands out, created on first request.
     */
    FilterCBS run;
    @Override
    public FilterCBS toJAVARuntime() {
        if (run == null) run = new FilterCBS(this);
        return run;
    }

    @Override
    public void preDraw(FrameBuffer cameraFBO, GraphicsEngine graphicsEngine, Camera camera) {
        super.preDraw(cameraFBO,graphicsEngine,camera);
        // filtersFBO is shared across the camera's filters and allocated once, from the camera
        // framebuffer's size at that moment.
        if (camera.filtersFBO == null)
            camera.filtersFBO = new FrameBuffer(
                    cameraFBO.width,
                    cameraFBO.height,
                    graphicsEngine.textureManager);

        camera.filtersFBO.bind(cameraFBO.width,cameraFBO.height);
        OGLES.glClear(GL_DEPTH_BUFFER_BIT);
        if (fsq == null){
            fsq = new FSQ();
            fsq.load("Engine/Primitives/Models/fsq.obj",
                    "Engine/FSQPos/cbs",
                    graphicsEngine.shaderManager);
        }
        // An exception here is printed and ignored, so drawing continues.
        try { fsq.attributes(graphicsEngine.shaderManager); } catch (Exception e) { e.printStackTrace(); }

        int mProgram = fsq.getProgram();
        OGLES.glUseProgram(mProgram);
        // Each setting gets its own uniform, looked up by name on every call; if the shader has no
        // such name, the location is -1 and OpenGL ignores the upload.
        int attributeCon = OGLES.glGetUniformLocation(mProgram, "u_con");
        OGLES.glUniform1f(attributeCon, contrast);
        int attributeBri = OGLES.glGetUniformLocation(mProgram, "u_bri");
        OGLES.glUniform1f(attributeBri, brightness);
        int attributeSat = OGLES.glGetUniformLocation(mProgram, "u_sat");
        OGLES.glUniform1f(attributeSat, saturation);
        camera.filtersFBO.setNormalBlend();
        fsq.draw(cameraFBO.color[0].ID, graphicsEngine.shaderManager,1,1,0,0);
        // The copy back has to happen before returning, since the next filter reads cameraFBO and
        // reuses filtersFBO.
        drawToCamera(cameraFBO,camera,graphicsEngine);
    }

    private void drawToCamera(FrameBuffer cameraFBO, Camera camera, GraphicsEngine graphicsEngine) {
        if (toCameraFSQ == null) {
            toCameraFSQ = new FSQ();
            toCameraFSQ.load("Engine/Primitives/Models/fsq.obj", graphicsEngine.shaderManager);
        }
        // Only the depth buffer is cleared; the colour already in cameraFBO is left for the copy
        // to draw over.
        cameraFBO.bind();
        OGLES.glClear(GL_DEPTH_BUFFER_BIT);

        try { toCameraFSQ.attributes(graphicsEngine.shaderManager); } catch (Exception e) { e.printStackTrace(); }
        toCameraFSQ.draw(camera.filtersFBO.color[0].ID, graphicsEngine.shaderManager, 1,1,0,0);
    }
}
