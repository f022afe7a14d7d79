/*
 * Adjusts the brightness of a camera image with a full-screen shader pass. The camera colour
 * texture is drawn through the brightness program into the camera's shared filtersFBO, with
 * strength bound as u_strength. The result is then copied back into the camera framebuffer. Both
 * quads are created on first use and reused; strength is the only serialized field.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import static android.opengl.GLES20.GL_DEPTH_BUFFER_BIT;

import JAVARuntime.FilterBrightness;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.lorritro.icescream7.Engines.Graphics.FBOS.FrameBuffer;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Graphics.VOS.FSQ;
import com.google.gson.annotations.Expose;

public class Brightness extends Filter {
    public static final String SERIALIZED_NAME = "Brightness";

    /**
     * Uploaded as it is on every call, with no range check, so any float, including 0 or negative
     * values, reaches the shader.
     */
    @Expose
    public float strength = .1f;

    public Brightness() {
        super(SERIALIZED_NAME);
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    private FSQ fsq = null;
    private FSQ toCameraFSQ = null;

    FilterBrightness run;
    @Override
    public FilterBrightness toJAVARuntime() {
        if (run == null) run = new FilterBrightness(this);
        return run;
    }

    @Override
    public void preDraw(FrameBuffer cameraFBO, GraphicsEngine graphicsEngine, Camera camera) {
        super.preDraw(cameraFBO,graphicsEngine,camera);
        // One scratch framebuffer per camera, created the first time any filter needs it, at the
        // camera framebuffer's current width and height.
        if (camera.filtersFBO == null)
            camera.filtersFBO = new FrameBuffer(
                    cameraFBO.width,
                    cameraFBO.height,
                    graphicsEngine.textureManager);

        camera.filtersFBO.bind(cameraFBO.width,cameraFBO.height);
        // Only depth is cleared; the colour contents of filtersFBO are not cleared here.
        OGLES.glClear(GL_DEPTH_BUFFER_BIT);
        if (fsq == null){
            fsq = new FSQ();
            fsq.load("Engine/Primitives/Models/fsq.obj",
                    "Engine/FSQPos/brightness",
                    graphicsEngine.shaderManager);
        }
        try { fsq.attributes(graphicsEngine.shaderManager); } catch (Exception e) { e.printStackTrace(); }

        int mProgram = fsq.getProgram();
        OGLES.glUseProgram(mProgram);
        // The uniform location is looked up by name on every call, not cached.
        int attributeStrength = OGLES.glGetUniformLocation(mProgram, "u_strength");
        OGLES.glUniform1f(attributeStrength, strength);
        camera.filtersFBO.setNormalBlend();
        fsq.draw(cameraFBO.color[0].ID, graphicsEngine.shaderManager,1,1,0,0);
        // Copying back right away lets the next filter on this camera start from the brightened
        // image in cameraFBO.color[0].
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
        // Source is the filtersFBO colour texture written just above, drawn with the quad's
        // default program.
        toCameraFSQ.draw(camera.filtersFBO.color[0].ID, graphicsEngine.shaderManager, 1,1,0,0);
    }
}
