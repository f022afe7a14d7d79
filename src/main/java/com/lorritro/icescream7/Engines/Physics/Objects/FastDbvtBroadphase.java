package com.lorritro.icescream7.Engines.Physics.Objects;

import com.bulletphysics.collision.broadphase.DbvtBroadphase;

/**
 * The broadphase FastDynamicsWorld is built with: Bullet's dynamic AABB tree broadphase, whose
 * pair cache FastCollisionDispatcher walks every step.
 */
public class FastDbvtBroadphase extends DbvtBroadphase {

    public FastDbvtBroadphase() {
        // No options are passed, so the tree uses its default pair cache.
        super();
    }
}
