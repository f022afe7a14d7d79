/*
 * Discrete dynamics world whose stepSimulation advances exactly one fixed step per call. Each step
 * runs a fixed sequence: predict motion, detect collisions, build islands, solve constraints,
 * integrate, update vehicles and activation, then run the tick callback. After that come
 * motion-state sync and force clearing. When enableProfiller is set, the same sequence is wrapped
 * in Profiller push/pop pairs and dumped to the log. Bodies can opt out of motion prediction
 * through their PhysicsController user pointer. Ray tests scan the object list directly rather
 * than going through the broadphase.
 */
package com.lorritro.icescream7.Engines.Physics.Objects;

import android.util.Log;

import com.bulletphysics.collision.broadphase.BroadphaseInterface;
import com.bulletphysics.collision.broadphase.Dispatcher;
import com.bulletphysics.collision.broadphase.DispatcherInfo;
import com.bulletphysics.collision.dispatch.CollisionConfiguration;
import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.dispatch.CollisionWorld;
import com.bulletphysics.dynamics.DiscreteDynamicsWorld;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.dynamics.constraintsolver.ConstraintSolver;
import com.bulletphysics.dynamics.constraintsolver.TypedConstraint;
import com.bulletphysics.linearmath.AabbUtil2;
import com.bulletphysics.linearmath.Transform;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;
import com.lorritro.icescream7.Engines.Engine.VOS.Profiller.Profiller;

import javax.vecmath.Vector3f;

public class FastDynamicsWorld extends DiscreteDynamicsWorld {
    public static String TAG = "Physics";

    /**
     * Selects which step path stepSimulation runs; both paths advance the world in the same way.
     */
    public boolean enableProfiller = false;

    public FastDynamicsWorld(Dispatcher dispatcher, BroadphaseInterface pairCache, ConstraintSolver constraintSolver, CollisionConfiguration collisionConfiguration) {
        super(dispatcher, pairCache, constraintSolver, collisionConfiguration);
    }

    @Override
    public int stepSimulation(float timeStep, int maxSubSteps, float fixedTimeStep) {
        // timeStep is not used. For example, stepSimulation(0.033f, 5, 1/60f) advances 1/60 s once
        // and returns 5.
        if(!enableProfiller){
            return release_StepSimulation(timeStep, maxSubSteps, fixedTimeStep);
        } else {
            return debug_StepSimulation(timeStep, maxSubSteps, fixedTimeStep);
        }
    }

    private int debug_StepSimulation(float timeStep, int maxSubSteps, float fixedTimeStep) {
        debug_InternalSingleStepSimulation(fixedTimeStep);
        Profiller.pushProfile(TAG, "synchronizeMotionStates");
        synchronizeMotionStates();
        Profiller.popProfile();
        Profiller.pushProfile(TAG, "clearForces");
        clearForces();
        Profiller.popProfile();
        Log.d(TAG, "stepSimulation: START------------------");
        Profiller.dumpProfiles(TAG);
        Log.d(TAG, "stepSimulation: FINISH-----------------");
        return maxSubSteps;
    }
    private int release_StepSimulation(float timeStep, int maxSubSteps, float fixedTimeStep) {
        release_InternalSingleStepSimulation(fixedTimeStep);
        // Motion states are synced only after the step has finished; forces are then cleared, so
        // applied forces act for a single step.
        synchronizeMotionStates();
        clearForces();
        return maxSubSteps;
    }

    public void debug_InternalSingleStepSimulation(float timeStep) {
        Profiller.pushProfile(TAG, "predictUnconstraintMotion");
        predictUnconstraintMotion(timeStep);
        Profiller.popProfile();

        DispatcherInfo dispatchInfo = getDispatchInfo();

        dispatchInfo.timeStep = timeStep;
        dispatchInfo.stepCount = 0;

        Profiller.pushProfile(TAG, "performDiscreteCollisionDetection");
        debug_PerformDiscreteCollisionDetection();
        // This pop passes a label, while the others in this method pass none.
        Profiller.popProfile("performDiscreteCollisionDetection");

        Profiller.pushProfile(TAG, "calculateSimulationIslands");
        calculateSimulationIslands();
        Profiller.popProfile();

        // The solver reads its time step from solver info, so it must be set before
        // solveConstraints.
        getSolverInfo().timeStep = timeStep;

        Profiller.pushProfile(TAG, "solveConstraints");
        solveConstraints(getSolverInfo());
        Profiller.popProfile();

        Profiller.pushProfile(TAG, "integrateTransforms");
        integrateTransforms(timeStep);
        Profiller.popProfile();

        Profiller.pushProfile(TAG, "updateVehicles");
        updateVehicles(timeStep);
        Profiller.popProfile();

        Profiller.pushProfile(TAG, "updateActivationState");
        updateActivationState(timeStep);
        Profiller.popProfile();

        Profiller.pushProfile(TAG, "internalTickCallback");
        if (internalTickCallback != null) {
            internalTickCallback.internalTick(this, timeStep);
        }
        Profiller.popProfile();

    }

    private void release_InternalSingleStepSimulation(float timeStep) {
        predictUnconstraintMotion(timeStep);

        DispatcherInfo dispatchInfo = getDispatchInfo();

        dispatchInfo.timeStep = timeStep;
        dispatchInfo.stepCount = 0;

        release_PerformDiscreteCollisionDetection();

        calculateSimulationIslands();

        getSolverInfo().timeStep = timeStep;

        try{
            // A NullPointerException from the solver is printed, and integration still runs with
            // whatever velocities the solver left.
            solveConstraints(getSolverInfo());
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        integrateTransforms(timeStep);

        updateVehicles(timeStep);

        updateActivationState(timeStep);

        if (internalTickCallback != null) {
            internalTickCallback.internalTick(this, timeStep);
        }
    }

    @Override
    protected void predictUnconstraintMotion(float timeStep) {
        Transform tmpTrans = new Transform();
        for (int i = 0; i < collisionObjects.size(); i++) {
            CollisionObject colObj = collisionObjects.getQuick(i);
            RigidBody body = RigidBody.upcast(colObj);
            if (body != null) {
                // Every rigid body's user pointer must be a PhysicsController, and each is cast
                // before its flags are checked.
                PhysicsController pc = (PhysicsController) body.getUserPointer();
                // Bodies whose controller returns false keep their velocity untouched by gravity,
                // damping and integration in this phase.
                if (pc.enablePredictUnconstraintMotion()){
                    if (!body.isStaticOrKinematicObject()) {
                        if (body.isActive()) {
                            body.applyGravity();
                            body.integrateVelocities(timeStep);
                            body.applyDamping(timeStep);
                            try{
                                // Errors from the transform prediction are printed so that the
                                // remaining bodies are still processed.
                                body.predictIntegratedTransform(timeStep, body.getInterpolationWorldTransform(tmpTrans));
                            } catch (AssertionError e){
                                e.printStackTrace();
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    private void debug_PerformDiscreteCollisionDetection() {
        Profiller.pushProfile(TAG, "performDiscreteCollisionDetection: updateAabbs");
        updateAabbs();
        Profiller.popProfile("performDiscreteCollisionDetection: updateAabbs");

        Profiller.pushProfile(TAG, "performDiscreteCollisionDetection: calculateOverlappingPairs");
        // Overlapping pairs are computed before the null check on the dispatcher below.
        broadphasePairCache.calculateOverlappingPairs(dispatcher1);
        Profiller.popProfile("performDiscreteCollisionDetection: calculateOverlappingPairs");

        Profiller.pushProfile(TAG, "performDiscreteCollisionDetection: dispatchAllCollisionPairs");
        if (dispatcher1 != null) {
            dispatcher1.dispatchAllCollisionPairs(broadphasePairCache.getOverlappingPairCache(), dispatchInfo, dispatcher1);
        }
        Profiller.popProfile("performDiscreteCollisionDetection: dispatchAllCollisionPairs");
    }

    private void release_PerformDiscreteCollisionDetection() {
        updateAabbs();
        broadphasePairCache.calculateOverlappingPairs(dispatcher1);
        if (dispatcher1 != null) {
            dispatcher1.dispatchAllCollisionPairs(broadphasePairCache.getOverlappingPairCache(), dispatchInfo, dispatcher1);
        }
    }

    @Override
    protected void calculateSimulationIslands() {
        // Contact pairs are merged into islands first; the loop below then joins bodies linked by
        // constraints.
        getSimulationIslandManager().updateActivationState(getCollisionWorld(), getCollisionWorld().getDispatcher());
        {
            int i;
            int numConstraints = constraints.size();
            for (i = 0; i < numConstraints; i++) {
                TypedConstraint constraint = constraints.getQuick(i);

                RigidBody colObj0 = constraint.getRigidBodyA();
                RigidBody colObj1 = constraint.getRigidBodyB();

                // Constraints that touch a static or kinematic body do not join islands, because
                // such bodies would link unrelated groups.
                if (colObj0 != null && colObj0.isStaticOrKinematicObject()) {
                    continue;
                }
                if (colObj1 != null && colObj1.isStaticOrKinematicObject()) {
                    continue;
                }


                // Both bodies must exist and at least one must be active for the two islands to
                // merge.
                if (colObj0 != null && colObj1 != null) {
                    if (colObj0.isActive() || colObj1.isActive()) {

                        getSimulationIslandManager().getUnionFind().unite(colObj0.getIslandTag(),
                                colObj1.getIslandTag());
                    }
                }
            }
        }
        // Store the island id in each body.
        getSimulationIslandManager().storeIslandActivationState(getCollisionWorld());

    }

    @Override
    public void updateAabbs() {
        for (int i = 0; i < collisionObjects.size(); i++) {
            CollisionObject colObj = collisionObjects.getQuick(i);

            // Inactive objects keep their previous AABB, which lowers the cost for sleeping
            // scenes.
            if (colObj.isActive()) {
                updateSingleAabb(colObj);
            }
        }
    }

    @Override
    public void rayTest(Vector3f rayFromWorld, Vector3f rayToWorld, CollisionWorld.RayResultCallback resultCallback) {
        // test the ray against each object's aabb,
        // and for each object with ray-aabb overlap, perform an exact ray test

        Transform rayFromTrans = new Transform();
        rayFromTrans.setIdentity();
        rayFromTrans.origin.set(rayFromWorld);
        Transform rayToTrans = new Transform();
        rayToTrans.setIdentity();

        rayToTrans.origin.set(rayToWorld);
        int i;

        Vector3f collisionObjectAabbMin = new Vector3f();
        Vector3f collisionObjectAabbMax = new Vector3f();
        float[] hitLambda = new float[] { 1.f };
        Transform temp2 = new Transform();
        for (i = 0; i < collisionObjects.size(); i++) {
            // A closest fraction of 0 means a hit at the ray origin, so nothing nearer can be
            // found and the scan stops.
            if(resultCallback.closestHitFraction == 0){
                break;
            }

            CollisionObject collisionObject = collisionObjects.getQuick(i);
            PhysicsController userPointer = (PhysicsController) collisionObject.getUserPointer();
            if(resultCallback.needsCollision(collisionObject.getBroadphaseHandle())){
                collisionObject.getCollisionShape().getAabb(collisionObject.getWorldTransform(temp2), collisionObjectAabbMin, collisionObjectAabbMax);
                // Seeding the lambda with the current closest fraction rejects boxes entered
                // beyond the best hit; with a closest of 0.4, a box first reached at 0.7 is
                // skipped.
                hitLambda[0] = resultCallback.closestHitFraction;

                Vector3f hitNormal = new Vector3f();
                if (AabbUtil2.rayAabb(rayFromWorld, rayToWorld, collisionObjectAabbMin, collisionObjectAabbMax, hitLambda, hitNormal)) {
                    // Only objects whose AABB the ray crosses within that limit get the exact
                    // shape test, which reports to the callback.
                    rayTestSingle(rayFromTrans, rayToTrans,
                            collisionObject,
                            collisionObject.getCollisionShape(),
                            collisionObject.getWorldTransform(temp2),
                            resultCallback);

                }
            }
        }
    }

    @Override
    @Deprecated
    public void performDiscreteCollisionDetection() {
        // stepSimulation in this class does not reach this; it uses the release_ and debug_
        // detection methods.
        super.performDiscreteCollisionDetection();
    }

    @Override
    @Deprecated
    protected void internalSingleStepSimulation(float timeStep) {
        // Also not reached from this class's stepSimulation, which calls its own single-step
        // methods.
        super.internalSingleStepSimulation(timeStep);
    }
}
