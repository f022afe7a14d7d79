package com.lorritro.icescream7.Engines.UI;

import com.lorritro.icescream7.Engines.Engine.Engine;

/**
 * Implemented by the activity: runs an ActivityReturn for the engine, on the activity's UI thread.
 */
public interface ActivityConnector {
    /**
     * The implementation decides when and on which thread activityReturn runs.
     */
    void renderScene(Engine engine, ActivityReturn activityReturn);
}
