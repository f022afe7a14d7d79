/*
 * Receives ray hits from the collision world and keeps the nearest one seen so far. needsCollision
 * filters candidates by collision groups before any exact test is run. addSingleResult then
 * records that hit's fraction, object, normals and world-space point. The ray endpoints are copied
 * in the constructor so the hit point can later be rebuilt from a fraction alone.
 */
package com.lorritro.icescream7.Engines.Physics.Objects;

import com.bulletphysics.collision.broadphase.BroadphaseProxy;
import com.bulletphysics.collision.dispatch.CollisionWorld;
import com.bulletphysics.linearmath.Transform;
import com.bulletphysics.linearmath.VectorUtil;

import javax.vecmath.Vector3f;

public class ClosestRaycastResultCallback extends CollisionWorld.RayResultCallback {

    public final Vector3f rayFromWorld = new Vector3f(); //used to calculate hitPointWorld from hitFraction
    public final Vector3f rayToWorld = new Vector3f();

    /**
     * Both normals are stored normalized; only hitNormalWorld is rotated into world space when the
     * reported normal is local.
     */
    public final Vector3f hitNormalWorld = new Vector3f();
    public final Vector3f hitNormalLocal = new Vector3f();
    public final Vector3f hitPointWorld = new Vector3f();


    public ClosestRaycastResultCallback(Vector3f rayFromWorld, Vector3f rayToWorld) {
        super();
        this.rayFromWorld.set(rayFromWorld);
        this.rayToWorld.set(rayToWorld);
    }

    @Override
    public boolean needsCollision(BroadphaseProxy proxy0) {
        // Only the low 16 bits of the groups and masks count, and the test is two-way: each side's
        // group must appear in the other side's mask.
        boolean collides = (proxy0.collisionFilterGroup & collisionFilterMask & 0xffff) != 0;
        collides = collides && ((collisionFilterGroup & proxy0.collisionFilterMask & 0xffff) != 0);
        return collides;
    }


    @Override
    public float addSingleResult(CollisionWorld.LocalRayResult rayResult, boolean normalInWorldSpace) {
        // A hit farther than the current closest (larger fraction) throws AssertionError, so
        // callers must only pass hits that are at least as near.
        if (!(rayResult.hitFraction <= closestHitFraction)) {
            throw new AssertionError();
        }

        closestHitFraction = rayResult.hitFraction;
        collisionObject = rayResult.collisionObject;
        if (normalInWorldSpace) {
            hitNormalWorld.set(rayResult.hitNormalLocal);
            hitNormalWorld.normalize();

            hitNormalLocal.set(rayResult.hitNormalLocal);
            hitNormalLocal.normalize();
        } else {
            // need to transform normal into worldspace
            hitNormalWorld.set(rayResult.hitNormalLocal);
            // The object's world rotation (its basis) turns the local normal into world space;
            // translation is ignored because a normal is a direction.
            collisionObject.getWorldTransform(new Transform()).basis.transform(hitNormalWorld);
            hitNormalWorld.normalize();

            hitNormalLocal.set(rayResult.hitNormalLocal);
            hitNormalLocal.normalize();
        }

        // hitPoint = from + fraction * (to - from); for example, from (0,0,0) to (10,0,0) with
        // fraction 0.25 gives (2.5,0,0).
        VectorUtil.setInterpolate3(hitPointWorld, rayFromWorld, rayToWorld, rayResult.hitFraction);

        // The fraction is returned so the caller can use it as the new limit for the ray.
        return rayResult.hitFraction;
    }
}
