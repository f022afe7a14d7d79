/*
 * Applies a vignette shader to a camera's rendered image in two passes. preDraw draws the camera
 * colour texture through the vignette program into the camera's shared filtersFBO, then
 * drawToCamera copies that result back into the camera framebuffer with a plain quad. Both quads
 * are built on first use and kept for later frames. intensity and distance are the only serialized
 * settings and reach the shader together as one two-float uniform.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import static android.opengl.GLES20.GL_DEPTH_BUFFER_BIT;

import JAVARuntime.FilterAdvancedVignette;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.lorritro.icescream7.Engines.Graphics.FBOS.FrameBuffer;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Graphics.VOS.FSQ;
import com.google.gson.annotations.Expose;

public class AdvancedVignette extends Filter {
    public static final String SERIALIZED_NAME = "AdvancedVignette";

    /**
     * Both values are uploaded on every call as u_options = (intensity, distance); an intensity of
     * 0 or less skips the whole pass.
     */
    @Expose
    public float intensity = .8f;
    @Expose
    public float distance = .9f;

    public AdvancedVignette() {
        super(SERIALIZED_NAME);
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    private FSQ fsq = null;
    private FSQ toCameraFSQ = null;

    /**
     * Script-side wrapper, created on the first toJAVARuntime call and returned unchanged
     * afterwards, so every caller shares one instance.
     */
    FilterAdvancedVignette run;
    @Override
    public FilterAdvancedVignette toJAVARuntime() {
        if (run == null) run = new FilterAdvancedVignette(this);
        return run;
    }

    @Override
    public void preDraw(FrameBuffer cameraFBO, GraphicsEngine graphicsEngine, Camera camera) {
        super.preDraw(cameraFBO,graphicsEngine,camera);

        // Returning right after super.preDraw leaves the camera image untouched; for example,
        // intensity -0.5 draws nothing at all.
        if(intensity <= 0) return;

        // filtersFBO belongs to the camera and is shared by its filters, so it is created once, at
        // the camera framebuffer's size at that moment.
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
                    "Engine/FSQPos/vignette",
                    graphicsEngine.shaderManager);
        }
        // A failure while binding attributes is only printed, and the draw below still runs.
        try { fsq.attributes(graphicsEngine.shaderManager); } catch (Exception e) { e.printStackTrace(); }

        int mProgram = fsq.getProgram();
        OGLES.glUseProgram(mProgram);
        int attributeStrength = OGLES.glGetUniformLocation(mProgram, "u_options");
        OGLES.glUniform2f(attributeStrength, intensity, distance);
        camera.filtersFBO.setNormalBlend();
        fsq.draw(cameraFBO.color[0].ID, graphicsEngine.shaderManager,1,1,0,0);
        // The copy back must come after the filter draw, because the next filter reads
        // cameraFBO.color[0] and will reuse filtersFBO.
        drawToCamera(cameraFBO,camera,graphicsEngine);
    }

    private void drawToCamera(FrameBuffer cameraFBO, Camera camera, GraphicsEngine graphicsEngine) {
        if (toCameraFSQ == null) {
            toCameraFSQ = new FSQ();
            toCameraFSQ.load("Engine/Primitives/Models/fsq.obj", graphicsEngine.shaderManager);
        }
        cameraFBO.bind();
        OGLES.glClear(GL_DEPTH_BUFFER_BIT);

        try { toCameraFSQ.attributes(graphicsEngine.shaderManager); } catch (Exception e) { e.printStackTrace(); }
        toCameraFSQ.draw(camera.filtersFBO.color[0].ID, graphicsEngine.shaderManager, 1,1,0,0);
    }
}
