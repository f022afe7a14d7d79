package com.lorritro.icescream7.Engines.Physics.Objects;

import com.bulletphysics.collision.dispatch.DefaultNearCallback;

/**
 * Narrowphase step for each pair FastCollisionDispatcher hands over: the dispatcher's
 * needsCollision filter runs first, then the pair's algorithm is found once and its contacts go
 * into one reused manifold result.
 */
public class FastNearCallback extends DefaultNearCallback {

    public FastNearCallback() {
        // Adds no behaviour; the inherited near callback handles every pair.
        super();
    }
}
