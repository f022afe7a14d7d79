package com.lorritro.icescream7.Engines.Graphics.OGL;

import android.opengl.GLES30;

import java.nio.IntBuffer;

/**
 * OpenGL ES 3.0 backend. GLES30 extends GLES20, so every call OGL2 makes is the same here; only
 * the multiple render target call, which ES 2.0 lacks, is added.
 */
public class OGL3 extends OGL2 {

    /**
     * Each of the n entries names the attachment that fragment output i writes, e.g.
     * GL_COLOR_ATTACHMENT0.
     */
    @Override
    public void glDrawBuffers(int n, int[] bufs, int offset) {
        GLES30.glDrawBuffers(n, bufs, offset);
    }

    @Override
    public void glDrawBuffers(int n, IntBuffer bufs) {
        GLES30.glDrawBuffers(n, bufs);
    }
}
