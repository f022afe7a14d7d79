/*
 * Makes a game object act as a trigger volume: a static Bullet collision object that has no
 * contact response and whose shape is a compound of child colliders, so overlaps are gathered as
 * Collision entries instead of pushing bodies apart. On the first update the object is built and
 * added to the world. On each later update, prePhysic clears last step's collisions and pushes the
 * game object's position and rotation into Bullet, and posPhysic copies Bullet's transform back.
 * disabledUpdate and turnGarbage take the object out of the world and drop the shape, and the
 * static interpreter tables expose the collision list to scripts.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics;

import android.content.Context;

import com.bulletphysics.collision.dispatch.CollisionFlags;
import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.linearmath.DefaultMotionState;
import com.bulletphysics.linearmath.MotionState;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Physics.Objects.PhysicsControllerMinimal;
import com.lorritro.icescream7.Engines.Physics.Objects.StaticCompoundShape;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

public class AreaTrigger extends PhysicsController implements Serializable, PhysicsControllerMinimal {


    /**
     * Child collider shapes of the trigger; it is set to null when the object leaves the world, so
     * read it through getBulletShape, which rebuilds an empty one on demand.
     */
    public StaticCompoundShape  compoundShape = new StaticCompoundShape();


    /**
     * Child shape count as of the latest update, read both before and after prePhysic.
     */
    private int shapesCount;
    /**
     * True once addToPhysics has run and until the object is removed; it gates the per-frame work
     * and is what isEnabled reports.
     */
    private boolean onPhysics = false;

    private boolean scheduleRefresh;

    /**
     * Raised by onDeletedCollider; the next update while in the world removes and re-adds the
     * Bullet object so the world sees the changed compound, then lowers it.
     */
    private boolean scheduleRefreshCompoound = false;

    @Override
    public void update(GameObject object, Engine engine, Context context) {
        super.update(object, engine, context);
        shapesCount = getBulletShape().getNumChildShapes();
        if(onPhysics)
        {
            // Each frame the trigger adds one object and its child shape count to the engine's
            // running tallies.
            engine.tempPhysicsObjs++;
            engine.tempPhysicsColliders += getBulletShape().getNumChildShapes();
            prePhysic(engine, context);
            shapesCount = getBulletShape().getNumChildShapes();
            // Removal and re-adding are done back to back in one update, so the object is never
            // absent across a physics step.
            if(scheduleRefreshCompoound)
            {
                try{
                    // addToPhysics creates a plain CollisionObject, so that object takes the else
                    // branch; the RigidBody branch covers a RigidBody placed in bulletRigidbody.
                    if(bulletRigidbody instanceof RigidBody) {
                        engine.physicsEngine.dynamicsWorld.removeRigidBody((RigidBody) bulletRigidbody);
                        engine.physicsEngine.dynamicsWorld.addRigidBody((RigidBody) bulletRigidbody);
                    }else{
                        engine.physicsEngine.dynamicsWorld.removeCollisionObject(bulletRigidbody);
                        engine.physicsEngine.dynamicsWorld.addCollisionObject(bulletRigidbody);
                    }
                }catch (Exception ignored){}
                // Any exception from the world is swallowed and the flag is still lowered, so a
                // failed refresh is not retried.
                scheduleRefreshCompoound = false;
            }
        }

        // This check comes after the onPhysics block, so the first update only registers the
        // object and prePhysic first runs on the following update.
        if(!onPhysics)
        {
            addToPhysics(engine, context);
            onPhysics = true;
        }
    }

    @Override
    public void disabledUpdate(GameObject object, Engine engine, Context context) {
        super.disabledUpdate(object, engine, context);
        // Only an object that is in the world is removed; a disabled trigger that was never added
        // does nothing here.
        if(onPhysics) {
            try{
                if(bulletRigidbody instanceof RigidBody) {
                    engine.physicsEngine.dynamicsWorld.removeRigidBody((RigidBody)bulletRigidbody);
                    ((RigidBody) bulletRigidbody).destroy();
                }else{
                    engine.physicsEngine.dynamicsWorld.removeCollisionObject(bulletRigidbody);
                }
                // The shape is cleared and dropped, so on re-enabling getBulletShape hands out a
                // new, empty StaticCompoundShape and earlier children are not carried over.
                compoundShape.clear();
                compoundShape = null;
                bulletRigidbody = null;
            }catch (Exception ignored){}
            // Lowered even if removal threw, so the next enabled update calls addToPhysics again
            // and builds a new object.
            onPhysics = false;
        }
    }

    public void prePhysic(Engine engine, Context context) {

        // Collisions are cleared at the start of each physics step, so the list holds only entries
        // added after this point.
        clearColisions();

        //check difference
        if(gameObject.transform.getState() != Transform.State.STATIC) {

            //update mass
            if(bulletRigidbody instanceof RigidBody) {
                // Mass is zero, so the computed inertia is zero and the body stays immovable;
                // failures in the AABB or inertia step are ignored and the old localInertia is
                // used.
                try{
                    compoundShape.recalculateLocalAabb();
                    compoundShape.calculateLocalInertia(0.0f,localInertia);
                }catch (Exception ignored){}
                ((RigidBody)bulletRigidbody).setMassProps(0.0f,localInertia);
                ((RigidBody)bulletRigidbody).updateInertiaTensor();
            }

            // Tracks whether position or rotation differ, so setWorldTransform is called only when
            // something changed.
            boolean update = false;
            com.bulletphysics.linearmath.Transform worldTrans = new com.bulletphysics.linearmath.Transform();
            bulletRigidbody.getWorldTransform(worldTrans);
            Vector3 position = gameObject.transform.getPosition();
            // Each coordinate of the game object's position is copied into the Bullet origin only
            // when equally reports a difference.
            if(!position.equally(worldTrans.origin)){
                worldTrans.origin.x = position.x;
                worldTrans.origin.y = position.y;
                worldTrans.origin.z = position.z;
                update = true;
            }

            Quaternion rot = gameObject.transform.getRotation();
            Quat4f c = new Quat4f();
            worldTrans.getRotation(c);
            // If toQuat4f or setRotation throws an Exception or AssertionError, worldTrans keeps
            // Bullet's old rotation, yet update stays true and that transform is still written
            // back.
            if(!rot.equally(c)){
                update = true;
                try {
                    worldTrans.setRotation(rot.toQuat4f());
                }catch (Exception ignored){}catch (AssertionError ex){}
            }

            if(update) {
                bulletRigidbody.setWorldTransform(worldTrans);
            }
        }
    }

    @Override
    public void posPhysic(Engine engine, Context context) {
        super.posPhysic(engine, context);

        // Returns early after the object has been removed, since the fields below are then null.
        if(bulletRigidbody == null) return;
        if(gameObject.transform.getState() != Transform.State.STATIC) {

            com.bulletphysics.linearmath.Transform worldTrans = new com.bulletphysics.linearmath.Transform();
            bulletRigidbody.getWorldTransform(worldTrans);

            // Bullet's origin and rotation are written into the game object's existing position
            // and rotation objects rather than new ones.
            gameObject.transform.getPosition().set(worldTrans.origin);
            Quat4f c = new Quat4f();
            worldTrans.getRotation(c);
            gameObject.transform.getRotation().set(c);

        }
    }

    /**
     * Builds the Bullet object from the game object's current transform and inserts it into the
     * physics world.
     */
    private void addToPhysics(Engine engine, Context context)
    {
        //motion state
        com.bulletphysics.linearmath.Transform bulletTransform = new com.bulletphysics.linearmath.Transform();
        bulletTransform.setIdentity();
        try{
            // If reading or converting the transform throws, the stack trace is printed and the
            // transform keeps whatever was already set, starting from identity.
            bulletTransform.origin.set(gameObject.transform.getPosition().toVector3f());
            bulletTransform.setRotation(gameObject.transform.getRotation().clone().toQuat4f());
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // The motion state holds the start transform; the collision object gets the same transform
        // directly a few lines below.
        motionState = new DefaultMotionState(bulletTransform);

        //inertia
        localInertia = new Vector3f(0f, 0f, 0f);

        //object
        bulletRigidbody = new CollisionObject();
        // Deactivation is switched off after this, so the object stays active in the world.
        bulletRigidbody.setWorldTransform(bulletTransform);
        //disable deactivation
        bulletRigidbody.setActivationState(CollisionObject.DISABLE_DEACTIVATION);
        bulletRigidbody.setCollisionShape(getBulletShape());
        // The controller is stored as the Bullet object's user pointer so it can be reached from
        // that object.
        bulletRigidbody.setUserPointer(this);
        //static object, no contact response
        bulletRigidbody.setCollisionFlags(CollisionFlags.STATIC_OBJECT | CollisionFlags.NO_CONTACT_RESPONSE);

        //add to dinamic pool world
        engine.physicsEngine.dynamicsWorld.addCollisionObject(bulletRigidbody);
        // Also registered with the physics engine's list of running objects.
        engine.physicsEngine.addRunningObject(this);
    }

    @Override
    public void onDeletedCollider() {
        super.onDeletedCollider();
        // Defers the Bullet refresh to the next update instead of doing it here.
        scheduleRefreshCompoound = true;
    }

    @Override
    public PhysicsController clone(Engine engine, Context context) {
        // Returns a fresh trigger; neither the shape's children nor the collisions are copied.
        return new AreaTrigger();
    }

    @Override
    public String getTittle() {
        return "AreaTrigger";
    }

    @Override
    public Type getType() {
        return Type.AreaTrigger;
    }

    @Override
    public CompoundShape getBulletShape() {
        // Lazily rebuilds the compound after removal set it to null.
        if(compoundShape == null)
        {
            compoundShape = new StaticCompoundShape();
        }

        return compoundShape;
    }

    @Override
    public void reset() {
        super.reset();
        // Only lowers the flag; the Bullet object and shape are left as they are.
        onPhysics = false;
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        // The world is touched only when both the physics engine and its dynamics world exist;
        // onPhysics is lowered either way.
        if(onPhysics) {
            if(engine.physicsEngine != null && engine.physicsEngine.dynamicsWorld != null) {
                try{
                    if(bulletRigidbody instanceof RigidBody) {
                        engine.physicsEngine.dynamicsWorld.removeRigidBody((RigidBody)bulletRigidbody);
                        ((RigidBody) bulletRigidbody).destroy();
                    }else{
                        engine.physicsEngine.dynamicsWorld.removeCollisionObject(bulletRigidbody);
                    }
                    compoundShape.clear();
                    compoundShape = null;
                    bulletRigidbody = null;
                }catch (Exception ignored){}
            }
            onPhysics = false;
        }
        super.turnGarbage(engine, context);
    }

    public CollisionObject bulletRigidbody;
    public MotionState motionState;
    public Vector3f localInertia;

    //colisions
    public List<Collision> collisions = new LinkedList<>();
    public List<Collision> getCollisions(){
        // Recreates the list when it is null, so callers never get null back.
        if(collisions == null) collisions = new LinkedList<>();
        return collisions;
    }

    @Override
    public void addCollision(Collision col){
        // Called for its side effect of making sure collisions is non-null before adding.
        getCollisions();
        collisions.add(col);
    }

    @Override
    public void clearColisions() {
        // Clears only a non-null, non-empty list.
        if(collisions != null && collisions.size() > 0){
            collisions.clear();
        }
    }

    @Override
    public CollisionObject getBulletObject() {
        return bulletRigidbody;
    }

    @Override
    public boolean isEnabled() {
        return onPhysics;
    }

    /*

    ==============================================================================================
    PUBLIC METHODS SCRIPTING
    ==============================================================================================
     */
    public boolean colliderWith(String name) {
        // Name matching is exact and case-sensitive: with collisions against objects named "Door"
        // and "Key", "Key" returns true and "key" returns false.
        for(Collision col : collisions){
            if(col.other.transform.name.equals(name)){
                return true;
            }
        }
        return false;
    }

    public boolean isColliding() {
        // True whenever at least one collision was added since the last clear in prePhysic.
        return collisions.size() > 0;
    }
    /*

    ==============================================================================================
    INTERPRETER JAVARUNTIME
    ==============================================================================================
    */

    JAVARuntime.AreaTrigger run;
    @Override
    public JAVARuntime.AreaTrigger toJAVARuntime() {
        // Creates the runtime wrapper once and then returns the cached one on each later call.
        return run == null ? run = new JAVARuntime.AreaTrigger(this) : run;
    }


    /*

    ==============================================================================================
    INTERPRETER
    ==============================================================================================
     */
    public static CD[] dictionary;
    public static List<CD> constructors;

    /**
     * Fills the static dictionary with three script callers that read the collision list of the
     * AreaTrigger variable they are called on.
     */
    public static void initInterpreteList(){

        {
            List<CD> list = new ArrayList<>();

            list.add(new CD(
                    new Caller("triggerWithName()", new CallerInterface() {
                        @Override
                        public Variable call(CallerPL context) {
                            // A null first argument is reported to the console and yields null.
                            if (context.getVariables().get(0) == null) {
                                Core.console.LogError("NS Error: triggerWithName() was called with the 1 variable null");
                                return null;
                            }else if (context.getParent() != null && context.getParent().type == Variable.Type.AreaTrigger) {
                                if (context.getParent().areaTrigger != null
                                        && context.getParent().areaTrigger.getCollisions() != null) {
                                    // A non-string argument logs an error and falls through to
                                    // return null.
                                    if (context.getVariables().get(0).type == Variable.Type.String) {

                                        List<Collision> collisions = context.getParent().areaTrigger.getCollisions();
                                        for(Collision col : collisions){
                                            // Exceptions per entry are swallowed, so an entry
                                            // whose other object or transform is missing is
                                            // skipped rather than ending the search.
                                            try{
                                                if(col.other.transform.name.equals(context.getVariables().get(0).str_value)){
                                                    return new Variable("", true);
                                                }
                                            }catch (Exception ignored){}
                                        }

                                        return new Variable("", false);

                                    }else {
                                        Core.console.LogError("NS Error: triggerWithName() needs a string variable");
                                    }
                                }
                            }
                            return null;
                        }
                    }, 1, Variable.Type.Boolean)));

            list.add(new CD(
                    new Caller("isTriggering()", new CallerInterface() {
                        @Override
                        public Variable call(CallerPL context) {
                            if (context.getParent() != null && context.getParent().type == Variable.Type.AreaTrigger) {
                                if (context.getParent().areaTrigger != null
                                        && context.getParent().areaTrigger.getCollisions() != null) {

                                            // Returns a Boolean variable set by whether the list
                                            // is non-empty, and null when the parent is not an
                                            // AreaTrigger.
                                            if (context.getParent().areaTrigger.getCollisions().size() > 0) {
                                                return new Variable("", true);
                                            } else {
                                                return new Variable("", false);
                                            }

                                }
                            }
                            return null;
                        }
                    }, 0, Variable.Type.Boolean)));

            list.add(new CD(
                    new Caller("getTrigger()", new CallerInterface() {
                        @Override
                        public Variable call(CallerPL context) {
                            if (context.getVariables().get(0) == null) {
                                Core.console.LogError("NS Error: getTrigger() was called with the 1 variable null");
                                return null;
                            }else if (context.getParent() != null && context.getParent().type == Variable.Type.AreaTrigger) {
                                if (context.getParent().areaTrigger != null
                                        && context.getParent().areaTrigger.getCollisions() != null) {
                                    // t records the argument kind: -1 for an unsupported type,
                                    // which returns null, 0 for an index and 1 for a name.
                                    int ind = 0;
                                    String name = "";
                                    int t = -1;
                                    if(context.getVariables().get(0).type == Variable.Type.Int){
                                        ind = context.getVariables().get(0).int_value;
                                        t = 0;
                                    }else if(context.getVariables().get(0).type == Variable.Type.Float){
                                        // Floats are truncated to an index, so 1.9 selects index
                                        // 1.
                                        ind = (int)context.getVariables().get(0).float_value;
                                        t = 0;
                                    }else if(context.getVariables().get(0).type == Variable.Type.String){
                                        name = context.getVariables().get(0).str_value;
                                        t = 1;
                                    }
                                    if(t == 0) {
                                        // With two collisions, index 1 returns the second entry
                                        // and index 2 fails this check and returns null.
                                        if (context.getParent().areaTrigger.getCollisions().size() > ind) {
                                            return new Variable("", context.getParent().areaTrigger.getCollisions().get(ind));
                                        }
                                    }else if(t == 1){
                                        if(context.getParent().areaTrigger.getCollisions().size() > 0){

                                            // Entries with a null collision, other object or
                                            // transform are skipped, and the first one whose name
                                            // matches is returned.
                                            for(Collision collision : context.getParent().areaTrigger.getCollisions()){
                                                if(collision != null && collision.other != null
                                                        && collision.other.transform != null
                                                        && collision.other.transform.name.equals(name)){
                                                    return new Variable("", collision);
                                                }
                                            }

                                        }
                                    }

                                }
                            }
                            return null;
                        }
                    }, 1, Variable.Type.Collision)));




            // Converts the callers to an array sized to the list.
            dictionary = list.toArray(dictionary = new CD[list.size()]);

            // Building the dictionary also rebuilds the constructor table.
            getConstructors();
        }
    }

    public static void getConstructors() {
        // A new list replaces any earlier one on each call.
        constructors = new ArrayList<>();

        constructors.add(new CD(
                new Caller("AreaTrigger()", new CallerInterface() {
                    @Override
                    public Variable call(CallerPL context) {

                        // A new AreaTrigger is returned only when the parent variable is of type
                        // New; otherwise the result is null.
                        if (context.getParent() != null && context.getParent().type == Variable.Type.New) {
                            return new Variable("", new AreaTrigger());
                        }
                        return null;
                    }
                }, 0, Variable.Type.AreaTrigger)));
    }
}
