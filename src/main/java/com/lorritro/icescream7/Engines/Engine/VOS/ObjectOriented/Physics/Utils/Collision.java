/*
 * Records one contact with another game object: that object, its physics controller, the contact
 * normal and the contact point. initInterpreteList builds the script-facing property table
 * (read-only normal and otherObject) and then the constructor list, so dictionary and constructors
 * stay null until it has run. Script values reach these properties as Collision-typed Variables
 * whose collision_value holds an instance of this class.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Utils;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Collision implements Serializable {

    public GameObject other;
    public PhysicsController otherPhysicsController;
    @Expose
    public Vector3 normal;
    public Vector3 contactPoint;


    public Collision(GameObject other, PhysicsController otherPhysicsController, Vector3 normal, Vector3 contactPoint){
        this.other = other;
        this.otherPhysicsController = otherPhysicsController;
        this.normal = normal;
        this.contactPoint = contactPoint;
    }

    /**
     * Cached runtime wrapper; toJAVARuntime builds it on the first call and returns that same
     * instance afterwards.
     */
    JAVARuntime.Collision run;
    public JAVARuntime.Collision toJAVARuntime() {
        if(run != null)
            return run;
        else {
            return run = new JAVARuntime.Collision(this);
        }
    }



    /**
     * Filled by getConstructors; holds the script-callable Collision() constructor.
     */
    public static List<CD> constructors;
    /**
     * Property entries for scripts, in registration order: normal, then otherObject.
     */
    public static CD[] dictionary;
    public static void initInterpreteList(){
        List<CD> list = new ArrayList<>();

        list.add(new CD("normal", Variable.Type.Vector3, new CDInterface() {
            @Override
            public Variable get(ObjectScripts attached_object, Variable enter) {
                // A null Variable and a Variable that is not a non-null Collision both log an
                // error and yield null instead of throwing.
                if(enter == null) {
                    Core.console.LogError("Trying to get normal on a null Collision");
                    return null;
                }
                if(enter.type == Variable.Type.Collision && enter.collision_value != null) {
                    return new Variable("_nv", enter.collision_value.normal);
                }
                else
                    Core.console.LogError("Trying to get normal on a null Collision");
                return null;
            }

            // The setter does nothing, so scripts cannot assign normal.
            @Override
            public void set(ObjectScripts attached_object, Variable enter, Variable value) {

            }
        }));

        list.add(new CD("otherObject", Variable.Type.GameObject, new CDInterface() {
            @Override
            public Variable get(ObjectScripts attached_object, Variable enter) {
                if(enter == null) {
                    Core.console.LogError("Trying to get otherObject on a null Collision");
                    return null;
                }
                if(enter.type == Variable.Type.Collision && enter.collision_value != null) {
                    return new Variable("_nv", enter.collision_value.other);
                }
                else
                    Core.console.LogError("Trying to get otherObject on a variable that are not Collision");
                return null;
            }

            @Override
            public void set(ObjectScripts attached_object, Variable enter, Variable value) {

            }
        }));

        // The array is sized to the list, so toArray fills and returns that same array.
        dictionary = list.toArray(dictionary = new CD[list.size()]);

        getConstructors();
    }

    public static void getConstructors() {
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("Collision()", new CallerInterface() {
            @Override
            public Variable call(CallerPL parameters) {

                // Only a call whose parent Variable is of type New produces a value, a Collision
                // with all four fields null; any other call returns null.
                if(parameters.getParent() != null && parameters.getParent().type == Variable.Type.New)
                    return new Variable("", new Collision(null,null,null,null));

                return null;
            }
        },0, Variable.Type.Collision)));
    }

    @Override
    public String toString(){
        // Missing parts print as Null, so a Collision built by the script constructor prints as
        // other Null normal Null.
        String other_name = "Null";
        String other_normal = "Null";

        if(other != null && other.transform != null)
            other_name = other.transform.name;

        if(normal != null)
            other_normal = normal.toString(2);

        return "other " + other_name + " normal " + other_normal;
    }
}
