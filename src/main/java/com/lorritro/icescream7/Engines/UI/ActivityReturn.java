package com.lorritro.icescream7.Engines.UI;

import android.app.Activity;

import com.lorritro.icescream7.Engines.Engine.Engine;

/**
 * Work the engine wants done on the activity's side, given to ActivityConnector.renderScene.
 */
public abstract class ActivityReturn {
    /**
     * Receives the activity the connector belongs to, together with the engine.
     */
    public abstract void renderScene(Activity activity, Engine engine);
}
