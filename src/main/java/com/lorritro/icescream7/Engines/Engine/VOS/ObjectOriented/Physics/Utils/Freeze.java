package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Utils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Per-axis locks of a rigidbody: P* hold the position on X, Y, Z (no gravity on that axis, and
 * its linear velocity is zeroed on contact), R* hold the rotation on X, Y, Z (its angular
 * velocity is zeroed on contact). All axes start free.
 */
public class Freeze implements Serializable {
    @Expose
    public boolean PX = false;
    @Expose
    public boolean PY = false;
    @Expose
    public boolean PZ = false;
    @Expose
    public boolean RX = false;
    @Expose
    public boolean RY = false;
    @Expose
    public boolean RZ = false;

    public Freeze() {
    }

    public Freeze(boolean PX, boolean PY, boolean PZ, boolean RX, boolean RY, boolean RZ) {
        this.PX = PX;
        this.PY = PY;
        this.PZ = PZ;
        this.RX = RX;
        this.RY = RY;
        this.RZ = RZ;
    }

    @Override
    public Freeze clone() {
        // Copies the six flags into a new object, so the copy can change without affecting the
        // original.
        return new Freeze(PX, PY, PZ, RX, RY, RZ);
    }
}
