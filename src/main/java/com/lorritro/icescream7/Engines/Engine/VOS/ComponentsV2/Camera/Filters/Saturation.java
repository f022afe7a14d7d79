/*
 * Applies a saturation pass to a camera's rendered image before other drawing, through a two-step
 * round trip. The first step draws the camera frame buffer's first color texture through a
 * saturation shader into the camera's shared filtersFBO, passing strength as the u_strength
 * uniform. The second step, drawToCamera, copies filtersFBO's color texture back into the camera
 * frame buffer with a plain quad. Both quads and filtersFBO are created on first use and reused on
 * later frames.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterSaturation;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.lorritro.icescream7.Engines.Graphics.FBOS.FrameBuffer;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Graphics.VOS.FSQ;
import com.google.gson.annotations.Expose;

public class Saturation extends Filter {

    public static final String SERIALIZED_NAME = "Saturation";

    /**
     * Serialized through the Gson Expose annotation, and uploaded as u_strength on every preDraw,
     * so edits take effect on the next frame.
     */
    @Expose public float strength = 1;

    private FSQ fsq = null;
    /**
     * A plain quad with no filter shader, used only to copy the filtered image back.
     */
    private FSQ toCameraFSQ = null;

    /**
     * The scripting wrapper, built on the first toJAVARuntime call and cached.
     */
    FilterSaturation run;

    public Saturation() {
        super(Saturation.SERIALIZED_NAME);
    }

    @Override
    public String getTittle() {
        return "Saturation";
    }

    @Override
    public void preDraw(FrameBuffer cameraFBO, GraphicsEngine graphicsEngine, Camera camera) {
        super.preDraw(cameraFBO, graphicsEngine, camera);

        // filtersFBO belongs to the camera, not to this filter, so it is sized from cameraFBO only
        // when it is first created and is reused afterwards.
        if (camera.filtersFBO == null) {
            camera.filtersFBO = new FrameBuffer(
                    cameraFBO.width,
                    cameraFBO.height,
                    graphicsEngine.textureManager
            );
        }

        camera.filtersFBO.bind(cameraFBO.width, cameraFBO.height);
        OGLES.glClear(256);

        if (fsq == null) {
            fsq = new FSQ();
            fsq.load("Engine/Primitives/Models/fsq.obj", "Engine/FSQPos/saturation", graphicsEngine.shaderManager);
        }

        try {
            fsq.attributes(graphicsEngine.shaderManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // glUniform1f writes to the program currently in use, so the program is bound first; the
        // uniform location is looked up again on every frame.
        int mProgram = fsq.getProgram();
        OGLES.glUseProgram(mProgram);
        int attributeStrength = OGLES.glGetUniformLocation(mProgram, "u_strength");

        OGLES.glUniform1f(attributeStrength, this.strength);

        camera.filtersFBO.setNormalBlend();
        fsq.draw(
                cameraFBO.color[0].ID,
                graphicsEngine.shaderManager,
                1,
                1,
                0,
                0
        );

        // The image is read from cameraFBO and written into filtersFBO, not into cameraFBO itself,
        // so this copy must follow the draw above to put the result back where later drawing
        // expects it.
        drawToCamera(cameraFBO, camera, graphicsEngine);
    }

    private void drawToCamera(FrameBuffer cameraFBO, Camera camera, GraphicsEngine graphicsEngine) {
        if (toCameraFSQ == null) {
            toCameraFSQ = new FSQ();
            toCameraFSQ.load("Engine/Primitives/Models/fsq.obj", graphicsEngine.shaderManager);
        }

        // Unlike filtersFBO above, this bind passes no size.
        cameraFBO.bind();
        OGLES.glClear(256);

        try {
            toCameraFSQ.attributes(graphicsEngine.shaderManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        toCameraFSQ.draw(
                camera.filtersFBO.color[0].ID,
                graphicsEngine.shaderManager,
                1,
                1,
                0,
                0
        );
    }

    @Override
    public FilterSaturation toJAVARuntime() {
        FilterSaturation run = this.run;
        if (run == null) {
            this.run = new FilterSaturation(this);
            return this.run;
        }
        return run;
    }
}
