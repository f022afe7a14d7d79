/*
 * Holds an FBO's framebuffer and renderbuffer ids so they remain reachable after the FBO is
 * collected; validate and weakTest both report whether the weak link still reaches it.
 */
package com.lorritro.icescream7.Engines.Graphics.FBOS;

import java.lang.ref.WeakReference;

public class FBOReference {

    public WeakReference<FBO> weakFBO = null;
    public int fboId = 0, renId = 0;

    public FBOReference(FBO fbo, int fboId, int renId) {

        this.weakFBO = new WeakReference<FBO>(fbo);
        this.fboId = fboId;
        this.renId = renId;

    }

    public boolean validate() {

        return weakFBO.get() != null;

    }

    public boolean weakTest() {
        return weakFBO.get() != null;
    }




}
