/*
 * Defines a physics controller that reuses AreaTrigger's overlap tracking to push rigidbodies,
 * plus its script bindings. Each physics step the engine calls posPhysic, which walks the
 * collisions AreaTrigger gathered, picks a direction per object through getDirection, and writes a
 * new linear velocity. The static dictionary and constructors lists expose the field to node
 * scripts. initInterpreteList fills dictionary and then calls getConstructors, so one call
 * prepares both lists.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics;

import android.content.Context;

import com.bulletphysics.dynamics.RigidBody;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.Time;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Vector3f;

/**
 * Trigger volume that pushes the rigidbodies overlapping it. The volume and its overlap list work
 * as in AreaTrigger; after each step every overlapping Rigidbody gets the force along the
 * direction, taken from the field's own orientation, or away from its center for FromCenter.
 */
public class ForceField extends AreaTrigger implements Serializable {

    /**
     * Used as the target speed for ConstantVelocity and as a per-second amount for the other two
     * types; a negative value pushes the opposite way.
     */
    @Expose
    public float force = 5.0f;
    @Expose
    public ForceType forceType = ForceType.AddForce;
    @Expose
    public Direction direction = Direction.Forward;

    /**
     * AddForce adds force / mass per second to the velocity, AddVelocity adds force per second
     * whatever the mass, ConstantVelocity sets the velocity to force along the direction.
     */
    public enum ForceType{
        AddForce,
        AddVelocity,
        ConstantVelocity
    }

    /**
     * Forward to Down come from the field's own global rotation, so every object inside gets the
     * same push; FromCenter is worked out separately for each object.
     */
    public enum Direction{
        Forward,
        Back,
        Left,
        Right,
        Up,
        Down,
        FromCenter
    }

    public ForceField() {
    }

    public ForceField(float force, ForceType forceType, Direction direction) {
        this.force = force;
        this.forceType = forceType;
        this.direction = direction;
    }

    /**
     * Runs after the step, when the overlap list holds this step's contacts. The new velocity is
     * written to both the Bullet body and the Rigidbody, so it survives whichever of the two is
     * read first by the Rigidbody's own posPhysic and prePhysic.
     */
    @Override
    public void posPhysic(Engine engine, Context context) {
        super.posPhysic(engine, context);
        if(getBulletObject() == null || gameObject == null) return;

        // Scaled time, so slow motion weakens the added push in step; ConstantVelocity does not
        // use it.
        float delta = Time.getScaledDeltaTime();
        for(Collision collision : getCollisions()){
            // Only Rigidbody controllers have a velocity to change; other overlapping controllers,
            // such as static bodies or triggers, are passed over.
            if(collision == null || !(collision.otherPhysicsController instanceof Rigidbody)) continue;
            Rigidbody rigidbody = (Rigidbody) collision.otherPhysicsController;
            RigidBody body = rigidbody.getBulletRigibody();
            if(body == null) continue;

            Vector3 dir = getDirection(collision);
            Vector3f velocity = new Vector3f();
            body.getLinearVelocity(velocity);

            // The old velocity, gravity included, is replaced. For example, force 5 with Up gives
            // (0, 5, 0) whatever the body was doing.
            if(forceType == ForceType.ConstantVelocity){
                velocity.set(dir.x * force, dir.y * force, dir.z * force);
            }else{
                // Example: force 5, delta 0.02, mass 2 gives 0.1 / 2 = 0.05 added along dir this
                // step; AddVelocity would add the full 0.1.
                float amount = force * delta;
                if(forceType != ForceType.AddVelocity){
                    // A mass of zero or below is treated as 1, so the division neither fails nor
                    // flips the push.
                    amount /= (rigidbody.mass <= 0 ? 1 : rigidbody.mass);
                }
                velocity.x += dir.x * amount;
                velocity.y += dir.y * amount;
                velocity.z += dir.z * amount;
            }

            body.setLinearVelocity(velocity);
            rigidbody.getVelocity().set(velocity);
        }
    }

    /**
     * Unit direction of the push for one overlapping object. A null direction counts as Forward.
     */
    public Vector3 getDirection(Collision collision){
        Direction d = direction == null ? Direction.Forward : direction;
        switch (d){
            case Back:
                return gameObject.transform.forward().multiply(-1);
            case Left:
                return gameObject.transform.right().multiply(-1);
            case Right:
                return gameObject.transform.right();
            case Up:
                return gameObject.transform.up();
            case Down:
                return gameObject.transform.up().multiply(-1);
            case FromCenter:
                // Points from the field's position to the other object's. Example: field at
                // (0,0,0), object at (3,4,0) gives (0.6,0.8,0); an object without a transform gets
                // the zero vector, which adds nothing but makes ConstantVelocity stop it.
                if(collision.other != null && collision.other.transform != null)
                    return collision.other.transform.getGlobalPosition().remove(gameObject.transform.getGlobalPosition()).normalize();
                return new Vector3();
            default:
                return gameObject.transform.forward();
        }
    }

    @Override
    public PhysicsController clone(Engine engine, Context context) {
        // Only force, type and direction carry over; inherited AreaTrigger settings start from the
        // defaults of a new instance.
        return new ForceField(force, forceType, direction);
    }

    @Override
    public String getTittle() {
        return "ForceField";
    }

    @Override
    public Type getType() {
        return Type.ForceField;
    }

    /*

    ==============================================================================================
    INTERPRETER
    ==============================================================================================
    */

    public static CD[] dictionary;
    public static List<CD> constructors;

    /**
     * Builds the member table scripts use on ForceField variables; "force" is its only entry. It
     * must run before dictionary or constructors are read.
     */
    public static void initInterpreteList(){
        List<CD> list = new ArrayList<>();

        list.add(new CD("force", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable parent) {
                if(parent.type == Variable.Type.ForceField) {
                    // Returns a new variable holding the current float, so changing that variable
                    // does not change the field; use the setter for that.
                    if(parent.forceField != null) return new Variable("_nv", parent.forceField.force);
                    else Core.console.LogError("Trying to call force on a null ForceField");
                }else Core.console.LogError("INVALID VARIABLE TYPE " + parent.type + " Expected " + Variable.Type.ForceField);
                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable parent, Variable value) {
                if(parent != null && value != null) {
                    if(parent.forceField != null) {
                        // Float and Int values are both accepted; an Int such as 3 becomes 3.0f.
                        if(value.type == Variable.Type.Float) {
                            parent.forceField.force = value.float_value;
                        }else if(value.type == Variable.Type.Int) {
                            parent.forceField.force = value.int_value;
                        }else Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( int/float ) Provided type ( " + value.type + " )");
                    }else Core.console.LogError("Trying to call force on a null ForceField");
                }else Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            }
        }));

        // The array is sized to the list, so toArray fills it in place and returns it.
        dictionary = list.toArray(dictionary = new CD[list.size()]);

        getConstructors();
    }

    public static void getConstructors() {
        constructors = new ArrayList<>();

        // Registers a zero-argument "ForceField()" constructor whose result has type ForceField.
        constructors.add(new CD(new Caller("ForceField()", new CallerInterface() {
            @Override
            public Variable call(CallerPL context) {
                // Only a New parent builds a field, with the default force and direction.
                if (context.getParent() != null && context.getParent().type == Variable.Type.New) {
                    return new Variable("", new ForceField());
                }
                return null;
            }
        }, 0, Variable.Type.ForceField)));
    }
}
