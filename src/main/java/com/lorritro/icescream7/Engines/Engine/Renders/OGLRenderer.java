/*
 * Forwards GLSurfaceView's renderer callbacks to the shared Core.engine, passing the activity on
 * surface creation and on every frame. The constructor also installs a Core2Renderer in
 * Core.eventListeners, so building a second renderer replaces the first one's listener.
 */
package com.lorritro.icescream7.Engines.Engine.Renders;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;

import com.lorritro.icescream7.Core.Components.EventListeners.Core2Renderer;
import com.lorritro.icescream7.Core.Core;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL thread's renderer: it hands surface changes and every frame to Core.engine.
 */
public class OGLRenderer implements GLSurfaceView.Renderer {

    public enum Type {
        Normal
    }

    private final Activity activity;
    public final Type type;

    /**
     * Also makes the activity the context that core code gets from the renderer.
     */
    public OGLRenderer(Activity activity, Type type) {
        this.activity = activity;
        this.type = type;
        // The anonymous class holds OGLRenderer.this, so the installed listener keeps this
        // renderer and its activity reachable until it is replaced.
        Core.eventListeners.core2Renderer = new Core2Renderer() {
            @Override
            public Context getContext() {
                return OGLRenderer.this.activity;
            }
        };
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Core.engine.onSurfaceCreated(gl, config, activity);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The GL context and activity are not passed here, only the new surface size.
        Core.engine.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        Core.engine.onDrawFrame(activity);
    }
}
