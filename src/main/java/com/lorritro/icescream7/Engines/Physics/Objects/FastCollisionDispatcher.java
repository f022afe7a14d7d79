/*
 * Collision dispatcher that decides which object pairs get narrow-phase tests and sends every
 * overlapping pair to a custom near callback. One reusable pair callback is refreshed with the
 * current dispatch info at each dispatch and then visited for each pair. Exceptions during
 * dispatch and during algorithm release are caught here. needsCollision relies on each body's user
 * pointer being a PhysicsController.
 */
package com.lorritro.icescream7.Engines.Physics.Objects;

import com.bulletphysics.collision.broadphase.BroadphasePair;
import com.bulletphysics.collision.broadphase.CollisionAlgorithm;
import com.bulletphysics.collision.broadphase.Dispatcher;
import com.bulletphysics.collision.broadphase.DispatcherInfo;
import com.bulletphysics.collision.broadphase.OverlapCallback;
import com.bulletphysics.collision.broadphase.OverlappingPairCache;
import com.bulletphysics.collision.dispatch.CollisionAlgorithmCreateFunc;
import com.bulletphysics.collision.dispatch.CollisionConfiguration;
import com.bulletphysics.collision.dispatch.CollisionDispatcher;
import com.bulletphysics.collision.dispatch.CollisionObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;

public class FastCollisionDispatcher extends CollisionDispatcher {

    /**
     * Reused across dispatches; init must run before each pass so that it sees the current
     * dispatch info and this dispatcher.
     */
    private CollisionPairCallback collisionPairCallback2 = new CollisionPairCallback();

    public FastCollisionDispatcher(CollisionConfiguration collisionConfiguration) {
        super(collisionConfiguration);

        setNearCallback(new FastNearCallback());

    }

    @Override
    public void dispatchAllCollisionPairs(OverlappingPairCache pairCache, DispatcherInfo dispatchInfo, Dispatcher dispatcher) {
        collisionPairCallback2.init(dispatchInfo, this);
        try{
            // If an exception is thrown partway through, it is discarded, and the remaining pairs
            // get no narrow-phase test in this pass.
            pairCache.processAllOverlappingPairs(collisionPairCallback2, dispatcher);
        } catch (Exception e){

        }
    }

    @Override
    public boolean needsCollision(CollisionObject body0, CollisionObject body1) {
        if (body0 == null) {
            throw new AssertionError();
        }
        if (body1 == null) {
            throw new AssertionError();
        }

        boolean needsCollision = true;

        // Two bodies that are each static or kinematic never collide with each other.
        if ((body0.isStaticObject() || body0.isKinematicObject()) &&
                (body1.isStaticObject() || body1.isKinematicObject())) {
            needsCollision = false;
        } else {
            // Each body's user pointer must be a PhysicsController; any other type throws
            // ClassCastException.
            PhysicsController userObj0 = (PhysicsController) body0.getUserPointer();
            PhysicsController userObj1 = (PhysicsController) body1.getUserPointer();
            // At least one of the two controllers must be of type Rigidbody.
            if (userObj0.getType() != PhysicsController.Type.Rigidbody && userObj1.getType() != PhysicsController.Type.Rigidbody) {
                needsCollision = false;
            } else if (!body0.isActive() && !body1.isActive()) {
                needsCollision = false;
            } else if (!body0.checkCollideWith(body1)) {
                needsCollision = false;
            }
        }

        return needsCollision;
    }

    @Override
    public void freeCollisionAlgorithm(CollisionAlgorithm algo) {
        try{
            CollisionAlgorithmCreateFunc f = algo.internalGetCreateFunc();
            // The create function is read and then cleared before release; if any step throws, the
            // exception is discarded and the later steps do not run.
            algo.internalSetCreateFunc(null);
            f.releaseCollisionAlgorithm(algo);
            algo.destroy();
        } catch (Exception e){}
    }

    private static class CollisionPairCallback extends OverlapCallback {
        private DispatcherInfo dispatchInfo;
        private CollisionDispatcher dispatcher;

        public void init(DispatcherInfo dispatchInfo, CollisionDispatcher dispatcher) {
            this.dispatchInfo = dispatchInfo;
            this.dispatcher = dispatcher;
        }

        /**
         * Hands every overlapping pair to the near callback; pairs are never removed.
         */
        @Override
        public boolean processOverlap(BroadphasePair pair) {
            try{
                // A ClassCastException from the near callback is printed and that pair is skipped;
                // returning false leaves the pair in the cache.
                dispatcher.getNearCallback().handleCollision(pair, dispatcher, dispatchInfo);
            } catch (ClassCastException e){
                e.printStackTrace();
            }
            return false;
        }
    }
}
