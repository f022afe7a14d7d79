/*
 * Wraps a GImpact triangle-mesh shape in a JBullet RigidBody and keeps it in step with a game
 * object's transform. The first update that finds a mesh shape adds a body to the dynamics world.
 * From then on, each update runs prePhysic, which pushes mass, friction, damping and gravity into
 * Bullet and, depending on the Directional mode, the object's velocity and pose. posPhysic later
 * copies pose and velocities back the other way. The lastSent fields hold the values last handed
 * to Bullet, and removal resets them so a re-added body gets them again.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics;

import android.content.Context;

import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.extras.gimpact.GImpactMeshShape;
import com.bulletphysics.linearmath.DefaultMotionState;
import com.bulletphysics.linearmath.MotionState;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Freeze;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

public class RigidbodyGimpacTest extends PhysicsController implements Serializable {
    @Expose
    public float mass = 1;
    @Expose
    public boolean useGravity = false;
    @Expose
    public Freeze freeze = new Freeze();
    @Expose
    public float friction = 0.5f;
    @Expose
    public float linearDamping = 0.1f;
    @Expose
    public float angularDamping = 0.1f;
    /**
     * Chooses which side drives: TransformOnly and ByDirectional push velocity and pose into
     * Bullet in prePhysic, while PhysicOnly and ByDirectional copy Bullet's results back in
     * posPhysic.
     */
    @Expose
    private Directional physicsDirectional = Directional.ByDirectional;
    /**
     * Per-axis scale on the scene gravity; with gravity (0,-9.8,0) and a multiplier of (1,0.5,1),
     * the body receives (0,-4.9,0).
     */
    @Expose
    private Vector3 gravityMultiplier = new Vector3(1f);

    /**
     * Reused buffer for the scaled gravity, created the first time gravity is used.
     */
    private Vector3f bulletGravity;

    public GImpactMeshShape gImpactMeshShape;
    public List<Collision> collisions = new LinkedList<Collision>();
    private int shapesCount;
    private VehiclePhysics vehiclePhysics;
    public Vector3 velocity = new Vector3();
    public Vector3f physicsVelocity = new Vector3f();
    public Vector3 angularVelocity = new Vector3();
    public Vector3f physicsAngularVelocity = new Vector3f();

    public float lastSentMass = 0;
    /**
     * The -9999 start value differs from any value in 0..1, so the first prePhysic after an add
     * always sends friction and damping.
     */
    public float lastSentFriction = -9999.0f;
    public float lastSentLDamping = -9999.0f;
    public float lastSentDamping = -9999.0f;

    public RigidBody bulletRigidbody;
    public MotionState motionState;
    public Vector3f localInertia;
    private boolean scheduleRefreshCompoound = false;

    public enum Directional{
        PhysicOnly,
        TransformOnly,
        ByDirectional,
    }
    public RigidbodyGimpacTest(){

    }
    public RigidbodyGimpacTest(float mass){
        this.mass = mass;
    }

    /**
     * The Freeze is stored as passed; clone hands in a cloned one so copies do not share it.
     */
    public RigidbodyGimpacTest(float mass, boolean useGravity, Freeze freeze, float friction, float linearDamping, float angularDamping, Directional physicsDirectional) {
        this.mass = mass;
        this.useGravity = useGravity;
        this.freeze = freeze;
        this.friction = friction;
        this.linearDamping = linearDamping;
        this.angularDamping = angularDamping;
        this.physicsDirectional = physicsDirectional;
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context) {
        super.update(gameObject, engine, context);
        // The two branches exclude each other because the first leaves onPhysics unchanged; when
        // there is no mesh shape yet, nothing happens.
        if(onPhysics){
            engine.tempPhysicsObjs++;
            prePhysic();
        }
        if(!onPhysics && gImpactMeshShape != null){
            System.out.println("RB GIMPAC ATTACH");        
            // Must come before prePhysic, which dereferences bulletRigidbody and localInertia,
            // both created by addToPhysics.
            addToPhysics(engine, context);
            prePhysic();
            onPhysics = true;
        }
    }

    /**
     * Resetting the caches makes the next add send friction and damping again, because the body
     * addToPhysics then builds is new.
     */
    private void RemoveRigidbodyFromPhysics(Engine engine){
        engine.physicsEngine.dynamicsWorld.removeRigidBody(bulletRigidbody);
        onPhysics = false;
        scheduleRefreshCompoound = false;
        lastSentMass = 0;
        lastSentFriction = -9999.0f;
        lastSentLDamping = -9999.0f;
        lastSentDamping = -9999.0f;
    }

    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context) {
        super.disabledUpdate(gameObject, engine, context);
        if(onPhysics)
            RemoveRigidbodyFromPhysics(engine);
    }

    public void prePhysic(){
        float newMass = 1;
        // A mass of zero or below becomes 1, so a mass of 0 gives 1 and a mass of 3 stays 3.
        newMass = mass <= 0 ? 1 : mass;

        float clampedFriction = Mathf.clamp(0,friction,1);
        // setFriction is called only when the clamped value differs from the last one sent.
        if(lastSentFriction != clampedFriction){
            bulletRigidbody.setFriction(clampedFriction);
            lastSentFriction = clampedFriction;
        }
        float clampedLDamp = Mathf.clamp(0,linearDamping,1);
        float clampedDamp = Mathf.clamp(0,angularDamping,1);

        // setDamping takes both values at once, so a change in either one resends the pair.
        if(lastSentDamping != clampedDamp || lastSentLDamping != clampedLDamp){
            bulletRigidbody.setDamping(clampedLDamp, clampedDamp);
            lastSentDamping = clampedDamp;
            lastSentLDamping = clampedLDamp;
        }
        bulletRigidbody.setCollisionShape(gImpactMeshShape);
        // A non-static body gets inertia from its mass. A static one gets an infinite mass, which
        // makes Bullet's inverse mass 1/inf = 0, so forces and gravity do not move it.
        if(this.gameObject.transform.getState() != Transform.State.STATIC){
            gImpactMeshShape.calculateLocalInertia(newMass, localInertia);
            bulletRigidbody.setMassProps(newMass, localInertia);
            bulletRigidbody.updateInertiaTensor();
        }else{
            gImpactMeshShape.calculateLocalInertia(Float.POSITIVE_INFINITY, localInertia);
            bulletRigidbody.setMassProps(Float.POSITIVE_INFINITY, localInertia);
            bulletRigidbody.updateInertiaTensor();
        }

        if(useGravity){

            if(bulletGravity == null){
                bulletGravity = new Vector3f();
            }
            getGravityMultiplier();
            bulletGravity.x = Core.worldController.loadedScene.getPhysicsSettings().getEnabledGravity().x * gravityMultiplier.x;
            bulletGravity.y = Core.worldController.loadedScene.getPhysicsSettings().getEnabledGravity().y * gravityMultiplier.y;
            bulletGravity.z = Core.worldController.loadedScene.getPhysicsSettings().getEnabledGravity().z * gravityMultiplier.z;
            // Frozen position axes drop their gravity component; with freeze.PY set, gravity
            // (0,-9.8,0) becomes (0,0,0).
            bulletRigidbody.setGravity(new Vector3f(
                    freeze.PX ? 0 : bulletGravity.x,
                    freeze.PY ? 0 : bulletGravity.y,
                    freeze.PZ ? 0 : bulletGravity.z));
        }else{
            bulletRigidbody.setGravity(new Vector3f(0,0,0));
        }

        // Emptied before each step so the list holds only collisions added through addCollision
        // after this point.
        clearColisions();
        if(getPhysicsDirectional() == Directional.ByDirectional || getPhysicsDirectional() == Directional.TransformOnly) {
            if (this.gameObject.transform.getState() != Transform.State.STATIC) {
                // Called first so a null velocity is recreated before its fields are read.
                // Java-side velocity overwrites Bullet's every frame, and in ByDirectional mode
                // posPhysic copies Bullet's back, so addForce changes build on the simulated
                // value.
                getVelocity();
                physicsVelocity.set(velocity.x,velocity.y,velocity.z);
                bulletRigidbody.setLinearVelocity(physicsVelocity);

                getAngularVelocity();
                physicsAngularVelocity.set(angularVelocity.x, angularVelocity.y, angularVelocity.z);
                bulletRigidbody.setAngularVelocity(physicsAngularVelocity);
            }else{
                // Static objects are held still by zeroing both velocities.
                physicsVelocity.set(0,0,0);
                bulletRigidbody.setLinearVelocity(physicsVelocity);
                physicsAngularVelocity.set(0,0,0);
                bulletRigidbody.setAngularVelocity(physicsAngularVelocity);
            }
            // Reads the current world transform and then overwrites its origin and rotation. If
            // the rotation conversion throws an exception or an AssertionError, it is swallowed
            // and the previous rotation is kept.
            com.bulletphysics.linearmath.Transform t = new com.bulletphysics.linearmath.Transform();
            bulletRigidbody.getWorldTransform(t);
            Vector3 pos = this.gameObject.transform.getPosition();
            t.origin.x = pos.x;
            t.origin.y = pos.y;
            t.origin.z = pos.z;
            try {
                Quaternion rot = this.gameObject.transform.getRotation();
                t.setRotation(rot.toQuat4f());
            }catch (Exception e){

            }catch (AssertionError a){

            }
            bulletRigidbody.setWorldTransform(t);

        }
    }
    @Override
    public void posPhysic(Engine engine, Context context){
        super.posPhysic(engine, context);
        // Writes Bullet's pose into the transform's existing position and rotation objects, then
        // copies both velocities into the Java-side vectors.
        if(getPhysicsDirectional() == Directional.ByDirectional || getPhysicsDirectional() == Directional.PhysicOnly) {
            com.bulletphysics.linearmath.Transform t = new com.bulletphysics.linearmath.Transform();
            bulletRigidbody.getWorldTransform(t);
            this.gameObject.transform.getPosition().set(t.origin);
            Quat4f rot = new Quat4f();
            t.getRotation(rot);
            this.gameObject.transform.getRotation().set(rot);

            bulletRigidbody.getLinearVelocity(physicsVelocity);
            velocity.set(physicsVelocity);
            bulletRigidbody.getAngularVelocity(physicsAngularVelocity);
            angularVelocity.set(physicsAngularVelocity);
        }
        if(vehiclePhysics != null){
            vehiclePhysics.posPhysic(engine, context);
        }
    }
    /**
     * A static object gets mass 0, which Bullet treats as a fixed body, and its local inertia
     * stays (0,0,0).
     */
    private void addToPhysics(Engine engine, Context context){
        float newMass = 1;
        newMass = mass <= 0 ? 1 : mass;

        if (this.gameObject.transform.getState() == Transform.State.STATIC) {
            newMass = 0;
        }

        com.bulletphysics.linearmath.Transform t = new com.bulletphysics.linearmath.Transform();
        t.setIdentity();
        t.origin.set(this.gameObject.transform.getPosition().toVector3f()); // Establecer la posición inicial
        t.setRotation(this.gameObject.transform.getRotation().clone().toQuat4f());
        motionState = new DefaultMotionState(t);
        localInertia = new Vector3f(0, 0, 0);
        if (this.gameObject.transform.getState() != Transform.State.STATIC) {
            // Calcular la inercia local
            gImpactMeshShape.calculateLocalInertia(newMass, localInertia);
            gImpactMeshShape.setLocalScaling(new Vector3f(1f, 1f, 1f));
        }

        bulletRigidbody = new RigidBody(newMass, motionState, gImpactMeshShape, localInertia);
        // Stores this controller on the Bullet body so code holding only the Bullet object can get
        // back to it.
        bulletRigidbody.setUserPointer(this);
        engine.physicsEngine.dynamicsWorld.addRigidBody(bulletRigidbody); // Agregar el cuerpo rígido al mundo dinámico
        // Remembered so that reset and disable can remove the body without being passed an engine.
        attachedEngine = engine;
        engine.physicsEngine.addRunningObject(this);

        // Evitar que el cuerpo rígido se desactive, sea estático o no
        if (this.gameObject.transform.getState() == Transform.State.STATIC) {
            bulletRigidbody.setActivationState(CollisionObject.DISABLE_DEACTIVATION);
        } else {
            bulletRigidbody.setActivationState(CollisionObject.DISABLE_DEACTIVATION);
        }
        clearColisions();
    }
    /**
     * Adds force divided by mass directly to velocity. A mass of 2 with x=10 adds 5. A mass of
     * zero or below is treated as 1, as in prePhysic.
     */
    public void addForce(float x, float y, float z){
        float newMass = 1f / (mass <= 0 ? 1 : mass);

        this.velocity.x += x * newMass;
        this.velocity.y += y * newMass;
        this.velocity.z += z * newMass;
    }
    /**
     * Null is ignored; otherwise this works like the float overload, adding t divided by mass.
     */
    public void addForce(Vector3 t){
        if(t != null){
            float newMass = 1f / (mass <= 0 ? 1 : mass);

            this.velocity.x += t.x * newMass;
            this.velocity.y += t.y * newMass;
            this.velocity.z += t.z * newMass;
        }
    }
    /**
     * Adds the values as they are, with no division by mass, unlike addForce.
     */
    public void addVelocity(float x, float y, float z){
        this.velocity.x += x;
        this.velocity.y += y;
        this.velocity.z += z;
    }
    public void addVelocity(Vector3 t){
        this.velocity.selfAdd(t);
    }

    /**
     * Recreates the list if it is null, so addCollision can always append.
     */
    public List<Collision> getCollisions() {
        if(collisions == null){
            collisions = new LinkedList<>();
        }
        return collisions;
    }
    public void addCollision(Collision collision) {
        getCollisions();
        this.collisions.add(collision);
    }
    public void clearColisions(){
        if(collisions != null && collisions.size() > 0){
            collisions.clear();
        }
    }

    @Override
    public void onDeletedCollider() {
        super.onDeletedCollider();
        scheduleRefreshCompoound = true;
    }

    public Vector3 getAngularVelocity() {
        if(angularVelocity == null){
            angularVelocity = new Vector3();
        }
        return angularVelocity;
    }

    /**
     * prePhysic calls getVelocity and getAngularVelocity before reading, so those paths recreate a
     * null value.
     */
    public void setAngularVelocity(Vector3 angularVelocity) {
        this.angularVelocity = angularVelocity;
    }

    public Vector3 getVelocity() {
        if(velocity == null){
            velocity = new Vector3();
        }
        return velocity;
    }

    public void setVelocity(Vector3 velocity) {
        this.velocity = velocity;
    }

    public String getDirectionalName(){
        String s = "PhysicOnly";
        if(physicsDirectional == Directional.PhysicOnly){
            s = "PhysicOnly";
        }else if(physicsDirectional == Directional.TransformOnly){
            s = "TransformOnly";
        }else if(physicsDirectional == Directional.ByDirectional){
            s = "ByDirectional";
        }
        return s;
    }

    /**
     * A null mode is replaced by ByDirectional and stored, so later reads and prePhysic/posPhysic
     * see the same value.
     */
    public Directional getPhysicsDirectional() {
        if(physicsDirectional == null){
            physicsDirectional = Directional.ByDirectional;
        }
        return physicsDirectional;
    }

    public Vector3 getGravityMultiplier() {
        if(gravityMultiplier == null){
            gravityMultiplier = new Vector3(1f);
        }
        return gravityMultiplier;
    }

    @Override
    public PhysicsController clone() {
        // Copies only the configured settings; the Bullet body, velocities and collisions start
        // fresh in the copy. The gravity multiplier is read through its getter, so a null value is
        // treated as (1,1,1).
        RigidbodyGimpacTest copy = new RigidbodyGimpacTest(mass, useGravity, freeze.clone(), friction, linearDamping, angularDamping, physicsDirectional);
        copy.gravityMultiplier.set(getGravityMultiplier());
        return copy;
    }

    @Override
    public String getTittle() {
        return "Gimpac";
    }

    @Override
    public Type getType() {
        return Type.Rigidbody;
    }

    /**
     * True from the moment addToPhysics runs until the body is removed from the world.
     */
    private boolean onPhysics = false;
    private transient Engine attachedEngine;
    @Override
    public void reset() {
        super.reset();
        // Removal is possible only once an engine has been recorded by addToPhysics; onPhysics is
        // cleared either way.
        if(onPhysics && attachedEngine != null)
            RemoveRigidbodyFromPhysics(attachedEngine);
        onPhysics = false;

    }

    @Override
    public void disable() {
        super.disable();
        if(onPhysics && attachedEngine != null)
            RemoveRigidbodyFromPhysics(attachedEngine);
        onPhysics = false;
    }

    @Override
    public boolean isEnabled() {
        // Reports only whether the body is currently in the physics world.
        return onPhysics;
    }

    @Override
    public CollisionObject getBulletObject() {
        return this.bulletRigidbody;
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        if(onPhysics){
            // Skips removal when the physics engine or its world is already gone; any exception
            // from removal is printed, and onPhysics is still cleared before the superclass runs.
            if(engine.physicsEngine != null && engine.physicsEngine.dynamicsWorld != null){
                try{
                    engine.physicsEngine.dynamicsWorld.removeRigidBody(bulletRigidbody);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            onPhysics = false;
        }
        super.turnGarbage(engine, context);
    }
}
