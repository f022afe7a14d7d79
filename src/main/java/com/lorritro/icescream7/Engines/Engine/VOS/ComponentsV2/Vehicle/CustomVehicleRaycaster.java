package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Vehicle;

import com.bulletphysics.collision.broadphase.BroadphaseProxy;
import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.dispatch.CollisionWorld;
import com.bulletphysics.dynamics.DynamicsWorld;
import com.bulletphysics.dynamics.vehicle.DefaultVehicleRaycaster;
import com.bulletphysics.dynamics.vehicle.VehicleRaycasterResult;

import javax.vecmath.Vector3f;

/**
 * Suspension rays of a vehicle. Unlike Bullet's default raycaster, any solid collision object
 * counts as ground, so wheels stand on Staticbody objects (plain collision objects) as well as on
 * rigid bodies. Triggers (no contact response) are passed through, and so is the moving body the
 * ray starts in, which is the vehicle's own chassis.
 */
public class CustomVehicleRaycaster extends DefaultVehicleRaycaster {

    public CustomVehicleRaycaster(DynamicsWorld dynamicsWorld) {
        super(dynamicsWorld);
    }

    @Override
    public Object castRay(Vector3f from, Vector3f to, VehicleRaycasterResult result) {
        // A new callback per ray, since it holds that ray's start point.
        GroundRayCallback rayCallback = new GroundRayCallback(from, to);

        dynamicsWorld.rayTest(from, to, rayCallback);

        if (rayCallback.hasHit()) {
            result.hitPointInWorld.set(rayCallback.hitPointWorld);
            result.hitNormalInWorld.set(rayCallback.hitNormalWorld);
            // Normalized because the wheel's suspension uses it as a direction.
            result.hitNormalInWorld.normalize();
            // The fraction of the from-to distance at which the hit lies, from 0 to 1.
            result.distFraction = rayCallback.closestHitFraction;
            // Null means this wheel touches no ground.
            return rayCallback.collisionObject;
        }
        return null;
    }

    private static class GroundRayCallback extends CollisionWorld.ClosestRayResultCallback {
        private final Vector3f from = new Vector3f();
        private final Vector3f aabbMin = new Vector3f();
        private final Vector3f aabbMax = new Vector3f();

        GroundRayCallback(Vector3f from, Vector3f to) {
            super(from, to);
            this.from.set(from);
        }

        @Override
        public boolean needsCollision(BroadphaseProxy proxy0) {
            // The base check, collision group and mask filtering, must pass first.
            if (!super.needsCollision(proxy0)) return false;
            CollisionObject object = (CollisionObject) proxy0.clientObject;
            if (object == null || !object.hasContactResponse()) return false;
            // Static and kinematic objects always count. A moving body counts only if the ray
            // start lies outside its box. This skips the chassis, and any other moving body whose
            // box holds the start.
            if (!object.isStaticOrKinematicObject()) {
                object.getCollisionShape().getAabb(object.getWorldTransform(new com.bulletphysics.linearmath.Transform()), aabbMin, aabbMax);
                // The bounds are inclusive, so a start point exactly on the box surface counts as
                // inside.
                boolean inside = from.x >= aabbMin.x && from.x <= aabbMax.x
                        && from.y >= aabbMin.y && from.y <= aabbMax.y
                        && from.z >= aabbMin.z && from.z <= aabbMax.z;
                return !inside;
            }
            return true;
        }
    }
}
