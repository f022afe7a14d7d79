package com.lorritro.icescream7.Engines.Engine.VOS.World.Settings;

import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A world's physics settings, saved with the scene: solver iterations per step, the lowest frame
 * rate a physics step is allowed to cover (longer frames are split), and the world gravity.
 */
public class PhysicsSettings implements Serializable {

    /**
     * Gson writes the field name as the JSON key, so renaming this field changes the saved format.
     */
    @Expose
    public int interations = 10;
    /**
     * At 30, a frame longer than about 33 ms is split into several steps.
     */
    @Expose
    public float minFPS = 30f;
    @Expose
    public Vector3 gravity = new Vector3(0, -9.8f, 0);

    public PhysicsSettings() {
    }

    public int getInterations() {
        return interations;
    }

    public float getMinFPS() {
        return minFPS;
    }

    public Vector3 getEnabledGravity() {
        return gravity;
    }
}
