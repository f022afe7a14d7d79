package com.lorritro.icescream7.Engines.Physics.Objects;

import com.bulletphysics.collision.dispatch.DefaultCollisionConfiguration;

/**
 * Collision configuration of the physics world: Bullet's default algorithms for convex, concave
 * and compound pairs, which covers the box, sphere, hull, mesh and terrain shapes of colliders.
 */
public class CollisionConfiguration extends DefaultCollisionConfiguration {

    public CollisionConfiguration() {
        // Nothing is tuned here; every pool and algorithm setting is Bullet's default.
        super();
    }
}
