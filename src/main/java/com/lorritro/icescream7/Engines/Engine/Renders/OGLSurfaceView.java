package com.lorritro.icescream7.Engines.Engine.Renders;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Core.Components.Settings.Engine.Engine;

/**
 * The engine's GL view. The player's layout inflates it; StartRenderer gives it its renderer.
 */
public class OGLSurfaceView extends GLSurfaceView {

    private OGLRenderer renderer;

    public OGLSurfaceView(Context context) {
        super(context);
    }

    public OGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Asks for a context of the OpenGL ES version RendererConfigs chose and starts the GL thread
     * with the renderer. Only one renderer can be set on a view.
     */
    public void StartRenderer(Activity activity, OGLRenderer renderer) {
        this.renderer = renderer;
        // GLSurfaceView takes the client version only before setRenderer, so this call has to come
        // first. It reads the version RendererConfigs.coreStart stored, so coreStart must have run
        // before this.
        setEGLContextClientVersion(Core.settingsController.engine.oglVersion == Engine.OGLVersion.GL3 ? 3 : 2);
        setRenderer(renderer);
    }

    /**
     * The renderer given to StartRenderer, null before it.
     */
    public OGLRenderer getRenderer() {
        return renderer;
    }
}
