/*
 * Keeps a game object mirrored in the JBullet dynamics world as a static collision object built
 * from a compound shape. Each update adds it to the world the first time, rebuilds it when a
 * refresh is flagged and re-registers it after a collider is deleted. Before simulation, prePhysic
 * copies the transform's position and rotation into the Bullet world transform, and posPhysic
 * copies them back afterwards. disabledUpdate and turnGarbage remove it and drop the shape and
 * body, so the next update rebuilds both. The static dictionary and constructors tables expose the
 * collision queries and a no-argument constructor to NodeScript.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics;

import android.content.Context;

import com.bulletphysics.collision.dispatch.CollisionFlags;
import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.dynamics.RigidBody;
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
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

public class Staticbody extends PhysicsController implements Serializable, PhysicsControllerMinimal {
    @Expose
    public boolean automaticallyRemove = true;
    /**
     * Passed to calculateLocalInertia and setMassProps in prePhysic, together with a mass of zero.
     */
    public Vector3f localInertia;
    public MotionState motionState;
    /**
     * Null until addToPhysics runs and again after each removal; the instanceof RigidBody checks
     * choose between removeRigidBody and removeCollisionObject.
     */
    public CollisionObject bulletRigidbody;
    /**
     * Recreated empty by getBulletShape whenever it has been nulled by a removal.
     */
    public com.lorritro.icescream7.Engines.Physics.Objects.StaticCompoundShape compoundShape = new com.lorritro.icescream7.Engines.Physics.Objects.StaticCompoundShape();
    /**
     * onPhysics is true only while the object is registered in the dynamics world.
     */
    private boolean scheduleRefresh, onPhysics = false;
    /**
     * Set by onDeletedCollider and consumed by the next update, which removes and re-adds the same
     * object.
     */
    private boolean scheduleRefreshCompoound = false;
    /**
     * Cached each update so that countPhysicsProfiller can add it to the engine's collider count.
     */
    private int shapesCount;
    /**
     * When false, countPhysicsProfiller adds nothing to the engine counters.
     */
    public boolean allowProfilling = true;
    /**
     * Filled through addCollision and emptied at the start of every prePhysic.
     */
    public List<Collision> collisions = new LinkedList<>();
    /**
     * Runtime wrapper built once by toJAVARuntime and reused afterwards.
     */
    private JAVARuntime.Staticbody run;

    /**
     * Overrides the field default, so every instance built this way, including clone results and
     * NodeScript constructions, starts with automaticallyRemove false.
     */
    public Staticbody(){
        automaticallyRemove = false;
    }

    @Override
    public void update(GameObject obj, Engine engine, Context context) {
        super.update(obj, engine, context);

        // getBulletShape also recreates the shape when it is null, so this read never sees a
        // missing shape.
        shapesCount = getBulletShape().getNumChildShapes();

        // Order within a frame: rebuild if flagged, count for the profiler, then sync the
        // transform. The first registration happens at the end, so the frame that adds the object
        // skips prePhysic.
        if(onPhysics) {
            if (scheduleRefresh) {
                if(bulletRigidbody instanceof RigidBody) {
                    engine.physicsEngine.dynamicsWorld.removeRigidBody((RigidBody) bulletRigidbody);
                    ((RigidBody)bulletRigidbody).destroy();
                } else{
                    engine.physicsEngine.dynamicsWorld.removeCollisionObject(bulletRigidbody);
                }

                // Nulling the shape makes getBulletShape, called inside addToPhysics, build a
                // fresh empty StaticCompoundShape for the new object.
                compoundShape.clear();
                compoundShape = null;
                bulletRigidbody = null;

                addToPhysics(engine, context);
                scheduleRefresh = false;
            }

            countPhysicsProfiller(engine);
            prePhysic(engine, context);
        }

        // Removing and re-adding the same object registers it again with its changed compound
        // shape, without replacing the body.
        if (scheduleRefreshCompoound && onPhysics) {
            if(bulletRigidbody instanceof RigidBody) {
                engine.physicsEngine.dynamicsWorld.removeRigidBody((RigidBody) bulletRigidbody);
                engine.physicsEngine.dynamicsWorld.addRigidBody((RigidBody) bulletRigidbody);
            } else{
                engine.physicsEngine.dynamicsWorld.removeCollisionObject(bulletRigidbody);
                engine.physicsEngine.dynamicsWorld.addCollisionObject(bulletRigidbody);
            }

            scheduleRefreshCompoound = false;
        }

        // Runs on the first update and after any reset, disable or turnGarbage has cleared
        // onPhysics.
        if (!onPhysics) {
            addToPhysics(engine, context);
            onPhysics = true;
        }
    }

    @Override
    public void disabledUpdate(GameObject obj, Engine engine, Context context) {
        super.disabledUpdate(obj, engine, context);

        // Acts only while registered, so repeated disabled frames do nothing after the first.
        if(onPhysics) {
            if(bulletRigidbody instanceof RigidBody){
                engine.physicsEngine.dynamicsWorld.removeRigidBody((RigidBody)bulletRigidbody);
                ((RigidBody)bulletRigidbody).destroy();
            }else{
                engine.physicsEngine.dynamicsWorld.removeCollisionObject(bulletRigidbody);
            }

            compoundShape.clear();
            compoundShape = null;
            bulletRigidbody = null;
            onPhysics = false;
        }
    }

    public void prePhysic(Engine engine, Context context) {
        // Clearing here means collisions only holds entries added after this point in the frame.
        clearColisions();

        // Objects whose transform is STATIC are never pushed to Bullet.
        if(gameObject.transform.getState() != Transform.State.STATIC) {
            if(bulletRigidbody instanceof RigidBody) {

                // Failures while recomputing bounds or inertia are ignored, and the mass
                // properties are still applied.
                try{
                    compoundShape.recalculateLocalAabb();
                    compoundShape.calculateLocalInertia(0f, localInertia);
                }catch (Exception e){

                }

                ((RigidBody) bulletRigidbody).setMassProps(0f, localInertia);
                ((RigidBody) bulletRigidbody).updateInertiaTensor();
            }

            com.bulletphysics.linearmath.Transform trans = null;
            boolean update = false;
            Quat4f nextRotation;

            trans = new com.bulletphysics.linearmath.Transform();
            // Starting from the current world transform keeps whichever of position or rotation
            // has not changed.
            bulletRigidbody.getWorldTransform(trans);

            {
                Vector3 next = gameObject.transform.getPosition();
                // The origin is only written when the transform's position differs from it.
                if(!next.equally(trans.origin)){

                    trans.origin.x = next.x;
                    trans.origin.y = next.y;
                    trans.origin.z = next.z;
                    update = true;
                }
            }

            {
                Quaternion next = gameObject.transform.getRotation();
                nextRotation = new Quat4f();
                trans.getRotation(nextRotation);
                // A failed conversion or assertion leaves the old rotation in place, but update is
                // already true, so the position change is still written.
                if (!next.equally(nextRotation)) {
                    update = true;

                    try {
                        trans.setRotation(next.toQuat4f());
                    } catch (Exception e){

                    } catch (AssertionError a){

                    }
                }
            }

            // Skipping the write when nothing changed leaves the Bullet transform untouched.
            if(update)
                bulletRigidbody.setWorldTransform(trans);
        }
    }

    /**
     * Adds one object and shapesCount colliders per call; for example, three child shapes add 1 to
     * tempPhysicsObjs and 3 to tempPhysicsColliders.
     */
    public void countPhysicsProfiller(Engine engine) {
        if (allowProfilling) {
            engine.tempPhysicsObjs++;
            engine.tempPhysicsColliders += shapesCount;
        }
    }

    @Override
    public void posPhysic(Engine engine, Context context) {
        super.posPhysic(engine, context);

        // The body is null before the first registration and after removal, and then there is
        // nothing to read back.
        if (this.bulletRigidbody == null) return;

        // Copies Bullet's position and rotation back into the game transform, skipping objects
        // whose state is STATIC.
        if(gameObject.transform.getState() != Transform.State.STATIC) {

            com.bulletphysics.linearmath.Transform trans = new com.bulletphysics.linearmath.Transform();
            bulletRigidbody.getWorldTransform(trans);

            {//position
                gameObject.transform.getPosition().set(trans.origin);
            }

            {//rotation
                Quat4f angles = new Quat4f();
                trans.getRotation(angles);

                gameObject.transform.getRotation().set(angles);
            }
        }
    }

    /**
     * Builds a new CollisionObject at the game object's current pose and registers it in the
     * dynamics world.
     */
    private void addToPhysics(Engine engine, Context context) {
        com.bulletphysics.linearmath.Transform t = new com.bulletphysics.linearmath.Transform();
        t.setIdentity();

        // If reading the pose throws, the stack trace is printed and the remaining parts stay at
        // identity.
        try {
            t.origin.set(gameObject.transform.getPosition().toVector3f());
            t.setRotation(gameObject.transform.getRotation().clone().toQuat4f());
        } catch (Exception e) {
            e.printStackTrace();
        }

        {
            bulletRigidbody = new CollisionObject();

            bulletRigidbody.setWorldTransform(t);
            // DISABLE_DEACTIVATION keeps the object from being put to sleep by Bullet.
            bulletRigidbody.setActivationState(CollisionObject.DISABLE_DEACTIVATION);
            bulletRigidbody.setCollisionShape(getBulletShape());
            // The user pointer lets code holding the Bullet object get back to this controller.
            bulletRigidbody.setUserPointer(this);
            bulletRigidbody.setCollisionFlags(CollisionFlags.STATIC_OBJECT);

            engine.physicsEngine.dynamicsWorld.addCollisionObject(bulletRigidbody);
        }

        engine.physicsEngine.addRunningObject(this);
    }

    @Override
    public void onDeletedCollider() {
        super.onDeletedCollider();
        // The rebuild is deferred to the next update, which only acts while the object is
        // registered.
        scheduleRefreshCompoound = true;
    }

    @Override
    public boolean isEnabled() {
        return onPhysics;
    }

    @Override
    public PhysicsController clone(Engine engine, Context context) {
        // Returns a fresh instance; no state, shapes or collisions are copied.
        return new Staticbody();
    }

    @Override
    public String getTittle() {
        return "Staticbody";
    }

    @Override
    public Type getType() {
        return Type.Staticbody;
    }

    @Override
    public CompoundShape getBulletShape() {
        if (compoundShape == null)
            this.compoundShape = new StaticCompoundShape();

        return compoundShape;
    }

    @Override
    public CollisionObject getBulletObject() {
        return this.bulletRigidbody;
    }

    @Override
    public void reset(){
        super.reset();
        // Only the flag is cleared, so the next update runs addToPhysics again.
        this.onPhysics = false;
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        if (onPhysics) {
            // Removal is skipped if the engine has no physics world, yet onPhysics is still
            // cleared below.
            if(engine.physicsEngine != null && engine.physicsEngine.dynamicsWorld != null) {
                try {
                    if (bulletRigidbody instanceof RigidBody) {
                        engine.physicsEngine.dynamicsWorld.removeRigidBody((RigidBody) bulletRigidbody);
                        ((RigidBody) bulletRigidbody).destroy();
                    } else{
                        engine.physicsEngine.dynamicsWorld.removeCollisionObject(bulletRigidbody);
                    }

                    compoundShape.clear();
                    compoundShape = null;
                    bulletRigidbody = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            onPhysics = false;
        }
        super.turnGarbage(engine, context);
    }

    public List<Collision> getCollisions(){
        // Recreates the list when it is null, so callers always get a non-null list.
        if(this.collisions == null) this.collisions = new LinkedList<Collision>();
        return collisions;
    }

    @Override
    public void addCollision(Collision col){
        getCollisions();
        this.collisions.add(col);
    }

    @Override
    public void clearColisions(){
        if(collisions != null && !collisions.isEmpty())
            collisions.clear();
    }

    @Override
    public JAVARuntime.Staticbody toJAVARuntime(){
        // Builds the wrapper on the first call and returns the same instance after that.
        if(run == null)
            return run = new JAVARuntime.Staticbody(this);

        return run;
    }

    @Override
    public boolean isOnPhysics() {
        return onPhysics;
    }

    /**
     * Matches on the other object's transform name and returns at the first hit. Entries whose
     * lookup throws, such as a null other, are skipped.
     */
    public boolean colliderWith(String name) {
        for(Collision col : collisions) {
            try {
                if (col.other.transform.name.equals(name))
                    return true;
            } catch (Exception e) {
                continue;
            }
        }
        return false;
    }

    public boolean isColliding(){
        // True when at least one collision was added since the last prePhysic.
        return collisions.size() > 0;
    }

    public static List<CD> constructors;
    public static void getConstructors() {
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("Staticbody()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                // Builds a Staticbody only when the parent is a New expression; otherwise it
                // yields null.
                if(caller.getParent() != null && caller.getParent().type == Variable.Type.New)
                    return new Variable("", new Staticbody());
                return null;
            }
        }, 0, Variable.Type.StaticBody)));
    }

    public static CD[] dictionary;
    public static void initInterpreteList(){
        List<CD> list = new ArrayList<>();

        list.add(new CD(new Caller("colliderWithName()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if(caller.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: ColliderWithName() was called with the 1 variable null");
                    return null;
                }
                if(caller.getParent() != null && caller.getParent().type == Variable.Type.StaticBody
                        && caller.getParent().staticbody != null && caller.getParent().staticbody.collisions != null){

                    // Only a String argument is accepted; any other type logs an error and returns
                    // null.
                    switch(caller.getVariables().get(0).type){
                        case String:
                            return new Variable("", caller.getParent().staticbody.colliderWith(caller.getVariables().get(0).str_value));
                    }

                    Core.console.LogError("NS Error: ColliderWithName() needs a string variable");
                }
                return null;
            }
        }, 1, Variable.Type.Boolean)));

        list.add(new CD(new Caller("isColliding()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if(caller.getParent() != null && caller.getParent().type == Variable.Type.StaticBody
                        && caller.getParent().staticbody != null && caller.getParent().staticbody.collisions != null){
                    return new Variable("", caller.getParent().staticbody.isColliding());
                }
                return null;
            }
        }, 0, Variable.Type.Boolean)));

        list.add(new CD(new Caller("getCollision()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if(caller.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: getCollision() was called with the 1 variable null");
                    return null;
                }
                if(caller.getParent() != null && caller.getParent().type == Variable.Type.StaticBody
                        && caller.getParent().staticbody != null && caller.getParent().staticbody.collisions != null){

                    // An Int or Float argument is used as an index, with floats truncated (2.9
                    // becomes 2), and a String is used as a name. Any other type leaves t at -1
                    // and returns null.
                    int ind = 0;
                    String name = "";
                    int t = -1;

                    if(caller.getVariables().get(0).type == Variable.Type.Int){
                        ind = caller.getVariables().get(0).int_value;
                        t = 0;
                    } else if(caller.getVariables().get(0).type == Variable.Type.Float){
                        ind =  (int)caller.getVariables().get(0).float_value;
                        t = 0;
                    } else if(caller.getVariables().get(0).type == Variable.Type.String){
                        name = caller.getVariables().get(0).str_value;
                        t = 1;
                    }

                    switch(t){
                        case 0:
                            // An out-of-range index returns null; for example, index 3 with three
                            // collisions fails the size check.
                            if(ind >= 0 && caller.getParent().staticbody.collisions.size() > ind)
                                return new Variable("", caller.getParent().staticbody.collisions.get(ind));
                            break;
                        case 1:
                            // Returns the first collision whose other object's transform name
                            // equals the argument.
                            if(caller.getParent().staticbody.collisions.size() > 0)
                                for(Collision col : caller.getParent().staticbody.collisions)
                                    if(col != null && col.other != null && col.other.transform != null
                                            && col.other.transform.name.equals(name)){
                                        return new Variable("", col);
                                    }
                            break;
                    }
                }
                return null;
            }
        }, 1, Variable.Type.Collision)));

        dictionary = new CD[list.size()];
        dictionary = list.toArray(dictionary);

        // Calling initInterpreteList also rebuilds the constructors table, so both static tables
        // are filled together.
        getConstructors();
    }
}
