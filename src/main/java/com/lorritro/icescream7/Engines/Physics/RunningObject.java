/*
 * Holds a PhysicsController only weakly, so registration never keeps it alive; a cleared reference
 * marks the entry for removal.
 */
package com.lorritro.icescream7.Engines.Physics;

import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;

import java.lang.ref.WeakReference;

public class RunningObject {
    WeakReference<PhysicsController> physicsControllerWeakReference;

    public RunningObject(PhysicsController physicsController) {
        this.physicsControllerWeakReference = new WeakReference<PhysicsController>(physicsController);
    }
}
