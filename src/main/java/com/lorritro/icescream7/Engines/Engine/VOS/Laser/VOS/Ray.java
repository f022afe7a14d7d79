/*
 * Holds a script-facing ray as a RayDirection plus a reach. initInterpreteList publishes the
 * script members origin, direction and distance through CDInterface getters and setters, then
 * fills the constructor list that makes new rays from script arguments. Getters hand back the
 * ray's own values in new variables. Setters write straight into the Ray the script variable
 * holds. A wrong argument type is logged to the console and the field is left as it was.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Laser.VOS;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * A ray for tracing: where it starts, where it points, and how far it reaches. A distance of 0 or
 * less means no limit.
 */
public class Ray {
    /**
     * May be null on a Ray built from Java; the origin and direction getters then return null, and
     * either setter creates a zeroed RayDirection first.
     */
    public RayDirection rayDirection;
    public float distance;

    public Ray(RayDirection rayDirection, float distance) {
        this.rayDirection = rayDirection;
        this.distance = distance;
    }

    public static CD[] dictionary;
    public static List<CD> constructors;

    /**
     * The static dictionary and constructors stay null until this runs, so it must run before
     * scripts resolve Ray members. The entries are origin, direction, distance, in that order.
     */
    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();

        list.add(new CD("origin", Variable.Type.Vector3, new RayVectorCD(true)));
        list.add(new CD("direction", Variable.Type.Vector3, new RayVectorCD(false)));

        // The distance member reads the field as a Float variable and writes it from a Float or an
        // Int.
        list.add(new CD("distance", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable parent) {
                // Any variable type other than Ray logs an error and falls through to return null.
                if(parent.type == Variable.Type.Ray) {
                    if(parent.ray_value != null) return new Variable("_nv", parent.ray_value.distance);
                    else Core.console.LogError("Trying to call distance on a null Ray");
                }else Core.console.LogError("INVALID VARIABLE TYPE " + parent.type + " Expected " + Variable.Type.Ray);
                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable parent, Variable value) {
                if(parent != null && value != null) {
                    if(parent.ray_value != null) {
                        if(value.type == Variable.Type.Float) {
                            parent.ray_value.distance = value.float_value;
                        }else if(value.type == Variable.Type.Int) {
                            // Ints are widened to float, so setting 3 stores 3.0; any other type
                            // is logged and the old distance stays.
                            parent.ray_value.distance = value.int_value;
                        }else Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( int/float ) Provided type ( " + value.type + " )");
                    }else Core.console.LogError("Trying to call distance on a null Ray");
                }else Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            }
        }));

        // The array is sized to the list, so it holds exactly the three members added above.
        dictionary = list.toArray(new CD[list.size()]);
        getConstructors();
    }

    /**
     * Getter and setter of the origin (true) or the direction (false). Setting either on a ray
     * without a RayDirection creates one, with the other vector at zero.
     */
    private static class RayVectorCD implements CDInterface {
        /**
         * Chooses which vector of the shared RayDirection this instance reads and writes, so one
         * class serves both members.
         */
        private final boolean origin;

        RayVectorCD(boolean origin) {
            this.origin = origin;
        }

        @Override
        public Variable get(ObjectScripts scripts, Variable parent) {
            if(parent.type == Variable.Type.Ray) {
                if(parent.ray_value != null) {
                    // A ray with no RayDirection yields null without logging, unlike the null-ray
                    // case below.
                    if(parent.ray_value.rayDirection == null) return null;
                    return new Variable("_nv", origin ? parent.ray_value.rayDirection.orig : parent.ray_value.rayDirection.dir);
                }else Core.console.LogError("Trying to call " + (origin ? "origin" : "direction") + " on a null Ray");
            }else Core.console.LogError("INVALID VARIABLE TYPE " + parent.type + " Expected " + Variable.Type.Ray);
            return null;
        }

        @Override
        public void set(ObjectScripts scripts, Variable parent, Variable value) {
            if(parent != null && value != null) {
                if(parent.ray_value != null) {
                    if(value.type == Variable.Type.Vector3) {
                        if(parent.ray_value.rayDirection == null)
                            parent.ray_value.rayDirection = new RayDirection(new Vector3(), new Vector3());
                        // The field takes the variable's Vector3 object itself, so later changes
                        // to that object move the ray as well.
                        if(origin) parent.ray_value.rayDirection.orig = value.vector3_value;
                        else parent.ray_value.rayDirection.dir = value.vector3_value;
                    }else Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Vector3 + " ) Provided type ( " + value.type + " )");
                }else Core.console.LogError("Trying to call " + (origin ? "origin" : "direction") + " on a null Ray");
            }else Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
        }
    }

    public static void getConstructors() {
        constructors = new ArrayList<>();

        // Ray(origin, direction, distance): the vectors must be Vector3, the distance may be null.
        constructors.add(new CD(new Caller("Ray()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // Only answers when invoked as a "new" expression; any other use returns null.
                if(pl.getParent() != null && pl.getParent().type == Variable.Type.New) {
                    // Reads three argument slots, matching the argument count of 3 registered with
                    // this Caller.
                    Variable o = pl.getVariables().get(0);
                    Variable d = pl.getVariables().get(1);
                    Variable l = pl.getVariables().get(2);
                    // A missing or non-Vector3 argument falls back to a zero vector, e.g.
                    // Ray(null, dir, 10) starts at the world origin.
                    Vector3 orig = o != null && o.type == Variable.Type.Vector3 ? o.vector3_value : new Vector3();
                    Vector3 dir = d != null && d.type == Variable.Type.Vector3 ? d.vector3_value : new Vector3();
                    // Starts at 0, the no-limit reach, so a null or non-numeric third argument
                    // gives an unlimited ray; an Int such as 25 becomes 25.0.
                    float distance = 0f;
                    if(l != null) {
                        if(l.type == Variable.Type.Float) distance = l.float_value;
                        else if(l.type == Variable.Type.Int) distance = l.int_value;
                    }
                    // The vectors are stored as given, not copied, so the ray shares them with the
                    // argument variables.
                    return new Variable("", new Ray(new RayDirection(orig, dir), distance));
                }
                return null;
            }
        }, 3, Variable.Type.Ray)));
    }
}
