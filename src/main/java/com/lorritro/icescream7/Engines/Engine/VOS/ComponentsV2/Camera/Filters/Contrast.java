/*
 * Changes the contrast of a camera image with a full-screen shader pass. The camera colour texture
 * is drawn through the contrast program into the camera's shared filtersFBO, with strength sent as
 * u_strength. The result is then copied back into the camera framebuffer. Quads are created lazily
 * and kept; strength is the only serialized setting.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import static android.opengl.GLES20.GL_DEPTH_BUFFER_BIT;

import JAVARuntime.FilterContrast;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.lorritro.icescream7.Engines.Graphics.FBOS.FrameBuffer;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Graphics.VOS.FSQ;
import com.google.gson.annotations.Expose;

public class Contrast extends Filter {
    public static final String SERIALIZED_NAME = "Contrast";

    /**
     * Sent unchanged as u_strength on every call; no range is enforced.
     */
    @Expose
    public float strength = 1f;

    public Contrast() {
        super(SERIALIZED_NAME);
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    private FSQ fsq = null;
    private FSQ toCameraFSQ = null;

    /**
     * Lazily created, cached wrapper returned by toJAVARuntime.
     */
    FilterContrast run;
    @Override
    public FilterContrast toJAVARuntime() {
        if (run == null) run = new FilterContrast(this);
        return run;
    }

    @Override
    public void preDraw(FrameBuffer cameraFBO, GraphicsEngine graphicsEngine, Camera camera) {
        super.preDraw(cameraFBO,graphicsEngine,camera);
        // The scratch framebuffer is per camera, not per filter, and is created only when it is
        // still null.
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
                    "Engine/FSQPos/contrast",
                    graphicsEngine.shaderManager);
        }
        // Attribute setup errors are printed, and the filter still draws.
        try { fsq.attributes(graphicsEngine.shaderManager); } catch (Exception e) { e.printStackTrace(); }

        int mProgram = fsq.getProgram();
        OGLES.glUseProgram(mProgram);
        // Looked up again on every call; a name the program lacks gives -1, and the upload that
        // follows has no effect.
        int attributeStrength = OGLES.glGetUniformLocation(mProgram, "u_strength");
        OGLES.glUniform1f(attributeStrength, strength);
        camera.filtersFBO.setNormalBlend();
        fsq.draw(cameraFBO.color[0].ID, graphicsEngine.shaderManager,1,1,0,0);
        // Without this copy the contrast result would stay in filtersFBO, and the next filter
        // would overwrite it.
        drawToCamera(cameraFBO,camera,graphicsEngine);
    }

    private void drawToCamera(FrameBuffer cameraFBO, Camera camera, GraphicsEngine graphicsEngine) {
        if (toCameraFSQ == null) {
            toCameraFSQ = new FSQ();
            toCameraFSQ.load("Engine/Primitives/Models/fsq.obj", graphicsEngine.shaderManager);
        }
        // Makes cameraFBO the target again before the copy quad is drawn.
        cameraFBO.bind();
        OGLES.glClear(GL_DEPTH_BUFFER_BIT);

        try { toCameraFSQ.attributes(graphicsEngine.shaderManager); } catch (Exception e) { e.printStackTrace(); }
        toCameraFSQ.draw(camera.filtersFBO.color[0].ID, graphicsEngine.shaderManager, 1,1,0,0);
    }
}
