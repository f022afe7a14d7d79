/*
 * Adds a bloom pass, with its own vignette settings, to a camera image. preDraw renders the camera
 * colour texture through the bloom shader into the camera's shared filtersFBO. drawToCamera then
 * copies that result back into the camera framebuffer, so filters that run later see it. There is
 * no early exit, so the pass runs on every call whatever the settings are.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import static android.opengl.GLES20.GL_DEPTH_BUFFER_BIT;

import JAVARuntime.FilterBloom;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.lorritro.icescream7.Engines.Graphics.FBOS.FrameBuffer;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Graphics.VOS.FSQ;
import com.google.gson.annotations.Expose;

public class Bloom extends Filter {
    public static final String SERIALIZED_NAME = "Bloom";

    /**
     * All four settings reach the shader packed into the single four-float uniform u_options.
     */
    @Expose
    public float size = 1;
    @Expose
    public float intensity = 1;
    @Expose
    public float vignette = .8f;
    @Expose
    public float vignette_distance = .9f;

    public Bloom() {
        super(SERIALIZED_NAME);
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    private FSQ fsq = null;
    private FSQ toCameraFSQ = null;

    /**
     * Cached wrapper: built on the first toJAVARuntime call, then the same object is returned
     * every time.
     */
    FilterBloom run;
    @Override
    public FilterBloom toJAVARuntime() {
        if (run == null) run = new FilterBloom(this);
        return run;
    }

    @Override
    public void preDraw(FrameBuffer cameraFBO, GraphicsEngine graphicsEngine, Camera camera) {
        super.preDraw(cameraFBO,graphicsEngine,camera);
        // The camera-wide filtersFBO is created lazily, sized from the camera framebuffer, and
        // reused by every filter on this camera.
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
                    "Engine/FSQPos/bloom",
                    graphicsEngine.shaderManager);
        }
        try { fsq.attributes(graphicsEngine.shaderManager); } catch (Exception e) { e.printStackTrace(); }

        int mProgram = fsq.getProgram();
        OGLES.glUseProgram(mProgram);
        int attributeStrength = OGLES.glGetUniformLocation(mProgram, "u_options");
        // size is scaled before upload, so the default 1 becomes 0.02 and 25 becomes 0.5. The
        // other three follow unchanged, in the order intensity, vignette, vignette_distance.
        OGLES.glUniform4f(attributeStrength, size/50, intensity, vignette, vignette_distance);
        camera.filtersFBO.setNormalBlend();
        fsq.draw(cameraFBO.color[0].ID, graphicsEngine.shaderManager,1,1,0,0);
        // The result has to be copied back now, because filtersFBO is only scratch space that the
        // next filter overwrites.
        drawToCamera(cameraFBO,camera,graphicsEngine);
    }

    private void drawToCamera(FrameBuffer cameraFBO, Camera camera, GraphicsEngine graphicsEngine) {
        if (toCameraFSQ == null) {
            toCameraFSQ = new FSQ();
            toCameraFSQ.load("Engine/Primitives/Models/fsq.obj", graphicsEngine.shaderManager);
        }
        // Rebinding the camera framebuffer makes it the draw target again, so the copy lands there
        // and not in filtersFBO.
        cameraFBO.bind();
        OGLES.glClear(GL_DEPTH_BUFFER_BIT);

        try { toCameraFSQ.attributes(graphicsEngine.shaderManager); } catch (Exception e) { e.printStackTrace(); }
        toCameraFSQ.draw(camera.filtersFBO.color[0].ID, graphicsEngine.shaderManager, 1,1,0,0);
    }
}
