package com.lorritro.icescream7.Engines.Engine.VOS.World.Settings;

import java.io.Serializable;

/**
 * The world editor's camera state saved with a scene. Nothing in the player reads it; the scene
 * only keeps one so a saved world round-trips.
 */
public class EditorCameraSettings implements Serializable {

    /**
     * Has no fields, so a saved instance carries no state.
     */
    public EditorCameraSettings() {
    }
}
