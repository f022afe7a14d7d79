package com.lorritro.icescream7.Engines.UI;

/**
 * Given by the activity to Core.onStartEngine; connect hands the engine the way back to that
 * activity.
 */
public interface UIEngineConnection {
    /**
     * Each call may build a new ConnectionReturn; nothing here caches the result.
     */
    ConnectionReturn connect();
}
