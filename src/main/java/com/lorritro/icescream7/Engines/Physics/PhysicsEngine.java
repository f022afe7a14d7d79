/*
 * Runs a JBullet dynamics world for the game: it builds the world, steps it each frame using the
 * scene's physics settings, reports contacts to each body's PhysicsController, and has live
 * controllers update their game objects. Controllers register through addRunningObject and are
 * held only weakly. An entry is queued in toDeleteRunningObjects, and its bullet object taken out
 * of the world, when its controller has been collected or its game object fails
 * ObjectUtils.notGarbage. That queue is drained only after a full pass. On every internal
 * sub-step, an internal tick callback zeroes the frozen velocity axes of touching rigid bodies.
 * reset rebuilds the world and forgets every registration.
 */
package com.lorritro.icescream7.Engines.Physics;

import android.content.Context;

import com.bulletphysics.collision.broadphase.BroadphaseInterface;
import com.bulletphysics.collision.broadphase.DbvtBroadphase;
import com.bulletphysics.collision.broadphase.Dispatcher;
import com.bulletphysics.collision.dispatch.CollisionConfiguration;
import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.dispatch.DefaultCollisionConfiguration;
import com.bulletphysics.collision.narrowphase.ManifoldPoint;
import com.bulletphysics.collision.narrowphase.PersistentManifold;
import com.bulletphysics.dynamics.DynamicsWorld;
import com.bulletphysics.dynamics.InternalTickCallback;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.dynamics.constraintsolver.ConstraintSolver;
import com.bulletphysics.dynamics.constraintsolver.SequentialImpulseConstraintSolver;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Freeze;
import com.lorritro.icescream7.Engines.Engine.VOS.Profiller.Profiller;
import com.lorritro.icescream7.Engines.Engine.VOS.Time;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Engine.VOS.World.Scene;
import com.lorritro.icescream7.Engines.Physics.Objects.FastCollisionDispatcher;
import com.lorritro.icescream7.Engines.Physics.Objects.FastDbvtBroadphase;
import com.lorritro.icescream7.Engines.Physics.Objects.FastDynamicsWorld;
import com.lorritro.icescream7.Utils.ListTryGet;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.vecmath.Vector3f;

public class PhysicsEngine {
    private static final short STATIC_GROUP = 0x0040;
    short STATIC_COLLIDES_WITH = STATIC_GROUP;

    private static final short RIGIDBODY_GROUP = 0x0080;
    short RIGIDBODY_COLLIDES_WITH = STATIC_GROUP;

    enum CollisionTypes {
        COL_NOTHING,
        COL_STATIC,
        COL_RIGIDBODY
    }

    /**
     * Field initializers run before this body, so createWorld immediately replaces the default
     * broadphase, configuration, dispatcher and solver, and dynamicsWorld is non-null once
     * construction ends.
     */
    public PhysicsEngine() {
        start();
    }

    /**
     * These defaults only live until the constructor's createWorld call swaps in the project's own
     * variants.
     */
    public BroadphaseInterface broadphase = new DbvtBroadphase();
    public CollisionConfiguration collisionConfiguration = new DefaultCollisionConfiguration();
    public Dispatcher dispatcher = new FastCollisionDispatcher(collisionConfiguration);
    public ConstraintSolver solver = new SequentialImpulseConstraintSolver();
    public FastDynamicsWorld dynamicsWorld = null;
    /**
     * Both lists are wrapped so single add, remove and clear calls are serialized, but the loops
     * below walk them by index with the size read each pass.
     */
    public List<RunningObject> runningObjs = Collections.synchronizedList(new LinkedList<RunningObject>());
    /**
     * Removals are queued here instead of done inside the index loops, which would shift later
     * entries. runToDelet drains the queue.
     */
    public List<RunningObject> toDeleteRunningObjects = Collections.synchronizedList(new LinkedList<RunningObject>());

    /**
     * Each call builds an entirely new world. Bodies added to a previous world are not moved over,
     * so callers re-adding bodies must do so after this.
     */
    private void createWorld() {
        broadphase = new FastDbvtBroadphase();
        collisionConfiguration = new com.lorritro.icescream7.Engines.Physics.Objects.CollisionConfiguration();
        dispatcher = new FastCollisionDispatcher(collisionConfiguration);
        solver = new SequentialImpulseConstraintSolver();

        dynamicsWorld = new FastDynamicsWorld(dispatcher, broadphase, solver, collisionConfiguration);

        dynamicsWorld.setDebugDrawer(null);

        // The world invokes this after its internal sub-steps, so frozen axes are re-zeroed inside
        // a multi-step frame and not just once after it.
        InternalTickCallback callback = new InternalTickCallback() {
            @Override
            public void internalTick(DynamicsWorld dynamicsWorld, float timeStep) {
                Dispatcher dispatcher = dynamicsWorld.getDispatcher();
                int numManifolds = dispatcher.getNumManifolds();
                for(int i = 0;i<numManifolds;i++) {
                    PersistentManifold contactManifold = dispatcher.getManifoldByIndexInternal(i);

                    PhysicsController phyObj0 = null;
                    PhysicsController phyObj1 = null;
                    RigidBody obj0 = null;
                    RigidBody obj1 = null;
                    // A failed cast is printed and leaves that side's controller null, so only
                    // that body is skipped; the other body of the pair is still handled.
                    try {
                        final CollisionObject co0 = (CollisionObject) contactManifold.getBody0();
                        if (co0 instanceof RigidBody) {
                            obj0 = (RigidBody) co0;
                            phyObj0 = (PhysicsController) obj0.getUserPointer();
                        }
                    } catch(Exception e) { e.printStackTrace(); }
                    try {
                        final CollisionObject co1 = (CollisionObject) contactManifold.getBody1();
                        if (co1 instanceof RigidBody) {
                            obj1 = (RigidBody) co1;
                            phyObj1 = (PhysicsController) obj1.getUserPointer();
                        }
                    } catch(Exception e) { e.printStackTrace(); }

                    boolean found = false;
                    for (int j = 0, m = contactManifold.getNumContacts();j<m;j++) {
                        ManifoldPoint pt = contactManifold.getContactPoint(j);
                        // A negative distance means the shapes overlap. One such point is enough
                        // to treat the pair as touching.
                        if (pt.getDistance() < 0) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        if (phyObj0 != null) {
                            Freeze freeze = phyObj0.getFreeze();
                            if (freeze != null) {
                                Vector3f vel = new Vector3f();
                                obj0.getLinearVelocity(vel);
                                // Each freeze flag zeroes one axis; for example, with only PY set,
                                // a velocity of (1, -3, 2) becomes (1, 0, 2). Bodies that are not
                                // touching anything keep their full velocity.
                                vel.x = freeze.PX ? 0 : vel.x;
                                vel.y = freeze.PY ? 0 : vel.y;
                                vel.z = freeze.PZ ? 0 : vel.z;
                                obj0.setLinearVelocity(vel);

                                Vector3f avel = new Vector3f();
                                obj0.getAngularVelocity(avel);
                                avel.x = freeze.RX ? 0 : avel.x;
                                avel.y = freeze.RY ? 0 : avel.y;
                                avel.z = freeze.RZ ? 0 : avel.z;
                                obj0.setAngularVelocity(new Vector3f(avel));
                            }
                        }
                        if (phyObj1 != null) {
                            Freeze freeze = phyObj1.getFreeze();
                            if (freeze != null) {
                                Vector3f vel = new Vector3f();
                                obj1.getLinearVelocity(vel);
                                vel.x = freeze.PX ? 0 : vel.x;
                                vel.y = freeze.PY ? 0 : vel.y;
                                vel.z = freeze.PZ ? 0 : vel.z;
                                obj1.setLinearVelocity(vel);

                                Vector3f avel = new Vector3f();
                                obj1.getAngularVelocity(avel);
                                avel.x = freeze.RX ? 0 : avel.x;
                                avel.y = freeze.RY ? 0 : avel.y;
                                avel.z = freeze.RZ ? 0 : avel.z;
                                obj1.setAngularVelocity(new Vector3f(avel));
                            }
                        }
                    }
                }
            }
        };
        dynamicsWorld.setInternalTickCallback(callback, null);
    }

    public void start() {
        createWorld();
    }

    public void update(Engine engine, Context context, Scene world) {
        // Steps run only for a scaled delta strictly between 0 and 0.5 s. A paused (zero) or
        // negative delta, or a hitch of half a second or more, skips stepping, contact reporting,
        // transform copying and queue draining for that frame.
        if (Time.getScaledDeltaTime() < 0.5 && Time.getScaledDeltaTime() > 0) {
            // destroy leaves the world null; it is rebuilt here on the next steppable frame.
            if (dynamicsWorld == null) createWorld();

            dynamicsWorld.getSolverInfo().numIterations = world.getPhysicsSettings().getInterations();
            // Despite the name, this is the longest allowed sub-step in seconds: a minFPS of 30
            // gives about 0.0333 s.
            float MIN_FPS = 1f / world.getPhysicsSettings().getMinFPS();

            // Long frames are split into equal sub-steps no longer than 1 / minFPS
            if (Time.getScaledDeltaTime() > MIN_FPS) {
                // For example, a 0.08 s frame with minFPS 30 gives 0.08 / 0.0333 = 2.4, so 3 steps
                // of about 0.0267 s each.
                int step = (int) Math.ceil(Time.getScaledDeltaTime() / MIN_FPS);

                Profiller.frameTimes.PHYSICS_SIMULATION.start();

                float time = Time.getScaledDeltaTime() / step;
                for (int i = 0; i < step; i++) {
                    try {
                        // Passing the same value as time step and fixed step, with at most one
                        // sub-step, makes the world advance by this length rather than by a preset
                        // fixed rate.
                        dynamicsWorld.stepSimulation(time, 1, time);
                    } catch (AssertionError assertionError) {
                        System.out.println("PhysicsSimulation error: assertion error");
                        assertionError.printStackTrace();
                    } catch (NullPointerException nullPointerException) {
                        nullPointerException.printStackTrace();
                    }
                }

                Profiller.frameTimes.PHYSICS_SIMULATION.finish();
            } else {
                try {
                    Profiller.frameTimes.PHYSICS_SIMULATION.start();
                    dynamicsWorld.stepSimulation(Time.getScaledDeltaTime(), 1, Time.getScaledDeltaTime());
                    Profiller.frameTimes.PHYSICS_SIMULATION.finish();
                } catch (AssertionError assertionError) {
                    System.out.println("PhysicsSimulation error: assertion error");
                    assertionError.printStackTrace();
                } catch (NullPointerException nullPointerException) {
                    nullPointerException.printStackTrace();
                }
            }

            // Contacts are read from the manifolds left by the last step before transforms are
            // copied. Draining comes last because setTransformations queues entries.
            getCollisions();
            setTransformations(engine, context);
            runToDelet();
        }
    }

    /**
     * Used while the simulation is not stepping: it only prunes dead entries and copies no
     * transforms. The world null check covers the state after destroy.
     */
    public void stoppedUpdate(Engine engine, Context context, Scene world) {
        for(int aid = 0;aid<runningObjs.size();aid++) {
            RunningObject runningObject = ListTryGet.tryGet(aid, runningObjs);
            if (runningObject != null) {
                PhysicsController physicsController = runningObject.physicsControllerWeakReference.get();
                if (physicsController != null) {
                    // A controller whose game object fails notGarbage has its bullet object taken
                    // out of the world before its entry is queued.
                    if (!ObjectUtils.notGarbage(physicsController.gameObject)) {
                        if (dynamicsWorld != null && physicsController.getBulletObject() != null) {
                            if (physicsController.getBulletObject() instanceof RigidBody) {
                                dynamicsWorld.removeRigidBody(((RigidBody) physicsController.getBulletObject()));
                            } else {
                                dynamicsWorld.removeCollisionObject(physicsController.getBulletObject());
                            }
                        }
                        toDeleteRunningObjects.add(runningObject);
                    }
                } else {
                    // The controller has been collected, so its bullet object can no longer be
                    // reached through the entry; only the entry itself is dropped.
                    toDeleteRunningObjects.add(runningObject);
                }
            }
        }
        runToDelet();
    }

    /**
     * For each live controller with a bullet object, this calls posPhysics on the game object's
     * physics. It uses dynamicsWorld without a null check, so it relies on update having ensured a
     * world first.
     */
    public void setTransformations(Engine engine, Context context) {
        for(int aid = 0;aid<runningObjs.size();aid++) {
            RunningObject runningObject = ListTryGet.tryGet(aid, runningObjs);
            if (runningObject != null) {
                PhysicsController physicsController = runningObject.physicsControllerWeakReference.get();
                if (physicsController != null) {
                    if (ObjectUtils.notGarbage(physicsController.gameObject)) {
                        if (physicsController.getBulletObject() != null) {
                            physicsController.gameObject.getObjectPhysics().posPhysics(physicsController.gameObject, engine, context);
                        }
                    } else {
                        if (physicsController.getBulletObject() != null) {
                            if (physicsController.getBulletObject() instanceof RigidBody) {
                                dynamicsWorld.removeRigidBody((RigidBody) physicsController.getBulletObject());
                            } else {
                                dynamicsWorld.removeCollisionObject(physicsController.getBulletObject());
                            }
                        }
                        toDeleteRunningObjects.add(runningObject);
                    }
                } else {
                    toDeleteRunningObjects.add(runningObject);
                }
            }
        }
    }

    /**
     * RunningObject does not override equals, so removeAll matches by identity, and an entry
     * queued twice is still removed just once.
     */
    private void runToDelet() {
        runningObjs.removeAll(toDeleteRunningObjects);
        toDeleteRunningObjects.clear();
    }

    /**
     * Registration is idempotent by controller identity and takes a linear scan. A null controller
     * skips the scan and gets an entry whose reference is already empty, so the next pass queues
     * it for deletion.
     */
    public void addRunningObject(PhysicsController physicsController) {
        if (physicsController != null) {
            for(int aid = 0;aid<runningObjs.size();aid++) {
                RunningObject runningObject = ListTryGet.tryGet(aid, runningObjs);
                if (runningObject != null && runningObject.physicsControllerWeakReference.get() != null && runningObject.physicsControllerWeakReference.get() == physicsController) {
                    return;
                }
            }
        }
        runningObjs.add(new RunningObject(physicsController));
    }

    /**
     * Unlike the tick callback, this casts the user pointer of any collision object, not only
     * rigid bodies. Pairs where either side lacks a controller are ignored.
     */
    private void getCollisions() {
        Dispatcher dispatcher = dynamicsWorld.getDispatcher();
        int numManifolds = dispatcher.getNumManifolds();
        for(int i = 0;i<numManifolds;i++) {
            PersistentManifold contactManifold = dispatcher.getManifoldByIndexInternal(i);

            CollisionObject co0 = (CollisionObject) contactManifold.getBody0();
            PhysicsController phyObj0 = (PhysicsController) co0.getUserPointer();

            CollisionObject co1 = (CollisionObject) contactManifold.getBody1();
            PhysicsController phyObj1 = (PhysicsController) co1.getUserPointer();

            boolean found = false;
            Vector3f norm = null;
            Vector3 position = null;
            for (int j = 0, m = contactManifold.getNumContacts();j<m;j++) {
                ManifoldPoint pt = contactManifold.getContactPoint(j);
                if (pt.getDistance() < 0) {
                    found = true;
                    // Only the first overlapping point of a manifold is reported.
                    norm = pt.normalWorldOnB;
                    position = new Vector3(pt.positionWorldOnA);
                    break;
                }
            }
            if (found) {
                if (phyObj0 != null && phyObj1 != null) {
                    // Both sides receive a Collision with the same position instance. The second
                    // body gets the opposite normal, so each normal is expressed relative to the
                    // body it is reported to.
                    phyObj0.addCollision(new Collision(phyObj1.gameObject, phyObj1, new Vector3(norm), position));
                    phyObj1.addCollision(new Collision(phyObj0.gameObject, phyObj0, new Vector3(-norm.x, -norm.y, -norm.z), position));
                }
            }
        }
    }

    /**
     * The old world is discarded together with its bodies rather than emptied. Clearing the lists
     * afterwards means controllers must register again.
     */
    public void reset() {
        dynamicsWorld = null;
        createWorld();

        runningObjs.clear();
        toDeleteRunningObjects.clear();
    }

    /**
     * Unlike reset, the registrations stay. update rebuilds a world lazily, and stoppedUpdate
     * skips bullet removal while the world is null.
     */
    public void destroy() {
        dynamicsWorld = null;
        toDeleteRunningObjects.clear();
    }
}
