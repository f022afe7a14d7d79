/*
 * Casts a ray from a Ray's origin along its direction into a JBullet dynamics world and turns the
 * closest hit into a LaserHit. Both methods build the segment end point the same way, run rayTest
 * with a ClosestRaycastResultCallback, then map the hit body's user pointer to a PhysicsController
 * and its GameObject. traceRay first steps the PhysicsEngine's world, while traceRayRuntime only
 * queries the world it is given. Each returns null on null input, no hit, a body without a
 * controller, or an exception while the result is built.
 */
package com.lorritro.icescream7.Engines.Physics.Objects;

import com.bulletphysics.dynamics.DynamicsWorld;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.VOS.Laser.VOS.LaserHit;
import com.lorritro.icescream7.Engines.Engine.VOS.Laser.VOS.Ray;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Physics.PhysicsEngine;

import javax.vecmath.Vector3f;

public class PhysicsUtils {

    public static LaserHit traceRay(Ray ray, PhysicsEngine physicsEngine) {
        if(ray == null) {
            Core.console.LogError("Trying to ray a null ray");
            return null;
        }
        if(physicsEngine == null || physicsEngine.dynamicsWorld == null) {
            Core.console.LogError("Trying to ray a null world");
            return null;
        }


        Vector3 dir;
        // A non-positive distance gives a ray 100000 times the direction long; e.g. origin
        // (0,0,0), direction (0,0,1) and distance 5 give the end point (0,0,5).
        if(ray.distance > 0) {
            dir = ray.rayDirection.dir.multiply(ray.distance);
        } else {
            dir = ray.rayDirection.dir.multiply(100000);
        }

        // Start and end of the tested segment; the callback's closestHitFraction is measured from
        // the first toward the second.
        Vector3f closestPoint = ray.rayDirection.orig.toVector3f();
        Vector3f newPoint = ray.rayDirection.orig.add(dir).toVector3f();

        ClosestRaycastResultCallback rayCallback =
                new ClosestRaycastResultCallback(closestPoint, newPoint);


        // Sets the world's gravity to zero and advances it by one 0.01 s step before the test;
        // both changes stay on the shared world after this method returns.
        physicsEngine.dynamicsWorld.setGravity(new Vector3().toVector3f());
        try {
            physicsEngine.dynamicsWorld.stepSimulation(0.01f, 1, 0.01f);
        } catch (AssertionError e) {
            System.out.println("PHYSICS ASSERTION ERROR ON LASER");
        }

        physicsEngine.dynamicsWorld.rayTest(closestPoint, newPoint, rayCallback);

        try {
            if(rayCallback.hasHit()) {
                // The body's user pointer is expected to hold its PhysicsController; any other
                // type makes the cast throw, which the catch below turns into a null result.
                PhysicsController physicsController = (PhysicsController) rayCallback.collisionObject
                        .getUserPointer();
                if(physicsController == null) {
                    return null;
                }

                GameObject hitObject = physicsController.gameObject;
                // A hit on an attached object is reported as the object it is attached to, one
                // level up only.
                if(hitObject.attachedTo != null) {
                    hitObject = hitObject.attachedTo;
                }

                // The reported direction is normalized, and the last argument is the straight-line
                // distance from the ray origin to the world hit point.
                return new LaserHit(
                        new Vector3(rayCallback.hitPointWorld),
                        ray.rayDirection.dir.normalize(),
                        new Vector3(rayCallback.hitNormalWorld),
                        new Vector3(rayCallback.hitNormalLocal),
                        hitObject,
                        rayCallback.closestHitFraction,
                        ray.rayDirection.orig.distance(new Vector3(rayCallback.hitPointWorld))
                );
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Runs the same query as traceRay against any world, without setting gravity or stepping the
     * simulation first.
     */
    public static LaserHit traceRayRuntime(Ray ray, DynamicsWorld world) {
        if(ray == null) {
            Core.console.LogError("Trying to ray a null ray");
            return null;
        }
        if(world == null) {
            Core.console.LogError("Trying to ray a null world");
            return null;
        }


        Vector3 dir;
        if(ray.distance > 0) {
            dir = ray.rayDirection.dir.multiply(ray.distance);
        } else {
            dir = ray.rayDirection.dir.multiply(100000);
        }

        Vector3f closestPoint = ray.rayDirection.orig.toVector3f();
        Vector3f newPoint = ray.rayDirection.orig.add(dir).toVector3f();

        ClosestRaycastResultCallback rayCallback =
                new ClosestRaycastResultCallback(closestPoint, newPoint);

        try {
            // An exception in the test is printed and the callback is still read; with no hit
            // recorded the method returns null.
            world.rayTest(closestPoint, newPoint, rayCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if(rayCallback.hasHit()) {
                PhysicsController physicsController = (PhysicsController) rayCallback.collisionObject
                        .getUserPointer();
                if(physicsController == null) {
                    return null;
                }

                GameObject hitObject = physicsController.gameObject;
                if(hitObject.attachedTo != null) {
                    hitObject = hitObject.attachedTo;
                }

                return new LaserHit(
                        new Vector3(rayCallback.hitPointWorld),
                        ray.rayDirection.dir.normalize(),
                        new Vector3(rayCallback.hitNormalWorld),
                        new Vector3(rayCallback.hitNormalLocal),
                        hitObject,
                        rayCallback.closestHitFraction,
                        ray.rayDirection.orig.distance(new Vector3(rayCallback.hitPointWorld))
                );
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
