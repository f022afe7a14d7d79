/*
 * Holds a three-component float vector, saved through Gson's exposed fields and Java
 * serialization. Most arithmetic builds fresh vectors, while the set and self methods change this
 * one in place. Conversions go to and from the javax.vecmath and jME Vector3f types. The static
 * part describes the type to the node-script interpreter: initInterpreteList fills dictionary with
 * component accessors and no-argument methods, then calls getConstructors. Both static tables stay
 * null until that has run once. Equality is exact and handed to VectorUtils.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Vector3 implements Serializable {

    /**
     * Components are public and mutable, so a vector shared by reference changes for every holder
     * when one writes to it; clone or toVec3 gives an independent copy.
     */
    @Expose
    public float x;
    @Expose
    public float y;
    @Expose
    public float z;

    /**
     * Starts at the origin (0, 0, 0).
     */
    public Vector3()
    {
        x = 0;
        y = 0;
        z = 0;
    }

    /**
     * Fills all three components with one value, e.g. Vector3(2) gives (2, 2, 2).
     */
    public Vector3(float value)
    {
        x = value;
        y = value;
        z = value;
    }

    public Vector3(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Copies the three float values of a javax.vecmath vector, so later changes to either vector
     * do not reach the other.
     */
    public Vector3(javax.vecmath.Vector3f v)
    {
        x = v.x;
        y = v.y;
        z = v.z;
    }

    /**
     * Same copy for jME's Vector3f, which the jME triangleNormal overload relies on.
     */
    public Vector3(com.jme3.math.Vector3f v)
    {
        x = v.x;
        y = v.y;
        z = v.z;
    }

    /**
     * Every arithmetic method returns a new vector and leaves this one unchanged. The Vector2
     * overloads use only x and y; z is kept as it is.
     */
    public Vector3 add(Vector3 vector)
    {
        return new Vector3(x + vector.x, y + vector.y, z + vector.z);
    }

    public Vector3 add(Vector2 vector)
    {
        return new Vector3(x + vector.x, y + vector.y, z);
    }

    /**
     * Adds one scalar to every component: (1, 2, 3).add(1) is (2, 3, 4).
     */
    public Vector3 add(float value)
    {
        return new Vector3(x + value, y + value, z + value);
    }

    /**
     * Subtraction, this minus the argument: (5, 5, 5).remove(new Vector3(1, 2, 3)) gives (4, 3,
     * 2).
     */
    public Vector3 remove(Vector3 vector)
    {
        return new Vector3(x - vector.x, y - vector.y, z - vector.z);
    }

    public Vector3 remove(Vector2 vector)
    {
        return new Vector3(x - vector.x, y - vector.y, z);
    }

    public Vector3 remove(float value)
    {
        return new Vector3(x - value, y - value, z - value);
    }

    /**
     * Component-wise product, not a dot or cross product: (1, 2, 3) times (2, 2, 2) is (2, 4, 6).
     */
    public Vector3 multiply(Vector3 vector)
    {
        return new Vector3(x * vector.x, y * vector.y, z * vector.z);
    }

    public Vector3 multiply(Vector2 vector)
    {
        return new Vector3(x * vector.x, y * vector.y, z);
    }

    public Vector3 multiply(float value)
    {
        return new Vector3(x * value, y * value, z * value);
    }

    public Vector3 divide(Vector3 vector)
    {
        // No zero check: a zero component gives Infinity or NaN, following float rules.
        return new Vector3(x / vector.x, y / vector.y, z / vector.z);
    }

    /**
     * Divides only x and y; a zero component in the Vector2 gives Infinity or NaN there too.
     */
    public Vector3 divide(Vector2 vector)
    {
        return new Vector3(x / vector.x, y / vector.y, z);
    }

    /**
     * A zero scalar divides every component by zero, e.g. (1, 0, -1) / 0 gives (Infinity, NaN,
     * -Infinity).
     */
    public Vector3 divide(float value)
    {
        return new Vector3(x / value, y / value, z / value);
    }

    /**
     * Unlike add, this changes the vector in place and returns nothing; passing this vector itself
     * doubles it.
     */
    public void selfAdd(Vector3 vector)
    {
        x += vector.x;
        y += vector.y;
        z += vector.z;
    }

    /**
     * Sum of the component products: (1, 2, 3) · (4, 5, 6) = 4 + 10 + 18 = 32, and it is zero when
     * the vectors are perpendicular.
     */
    public float dotProduct(Vector3 b)
    {
        return (x * b.x) + (y * b.y) + (z * b.z);
    }

    /**
     * Right-handed cross product a × b, perpendicular to both inputs: (1, 0, 0) × (0, 1, 0) gives
     * (0, 0, 1), and swapping a and b flips the sign.
     */
    public static Vector3 crossProduct(Vector3 a, Vector3 b)
    {
        return new Vector3(
                a.y * b.z - a.z * b.y,
                a.z * b.x - a.x * b.z,
                a.x * b.y - a.y * b.x);
    }

    /**
     * Unit normal of the triangle (v0, v1, v2), (v1 - v0) x (v2 - v0). A degenerate triangle
     * gives (0, 0, 0).
     */
    public static Vector3 triangleNormal(Vector3 v0, Vector3 v1, Vector3 v2)
    {
        // Both edges start at v0, so the winding order v0, v1, v2 decides which side the normal
        // faces; normalize turns the zero cross product of collinear points into the zero vector.
        return crossProduct(v1.remove(v0), v2.remove(v0)).normalize();
    }

    public static Vector3 triangleNormal(com.jme3.math.Vector3f v0, com.jme3.math.Vector3f v1, com.jme3.math.Vector3f v2)
    {
        // Copies each jME point into a Vector3 and reuses the Vector3 version.
        return triangleNormal(new Vector3(v0), new Vector3(v1), new Vector3(v2));
    }

    /**
     * Euclidean length through Mathf.sqrt: (3, 0, 4) has length 5.
     */
    public float lengthF()
    {
        return Mathf.sqrt(x * x + y * y + z * z);
    }

    public float sqrtLength()
    {
        // Squared length with no root.
        return x * x + y * y + z * z;
    }

    public float distance(Vector3 target)
    {
        // Root of the squared distance: from (1, 2, 3) to (4, 6, 3) the differences are -3, -4 and
        // 0, their squares sum to 25, and the distance is 5.
        return Mathf.sqrt(sqrtDistance(target));
    }

    public float sqrtDistance(Vector3 target)
    {
        // Squared distance, enough for comparing distances.
        float dx = x - target.x;
        float dy = y - target.y;
        float dz = z - target.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public Vector3 normalize()
    {
        // Example: (3, 0, 4) has length 5 and becomes (0.6, 0, 0.8); the result is a new vector
        // and this one is untouched.
        float sum = lengthF();
        // A zero-length vector returns (0, 0, 0) instead of dividing by zero.
        if (sum > 0.0f) {
            return new Vector3(x / sum, y / sum, z / sum);
        } else {
            return new Vector3();
        }
    }

    /**
     * In-place form of normalize with the same zero-length rule, writing into this vector's own
     * fields.
     */
    public void selfNormalize()
    {
        float sum = lengthF();
        if (sum > 0.0f) {
            x = x / sum;
            y = y / sum;
            z = z / sum;
        } else {
            x = 0;
            y = 0;
            z = 0;
        }
    }

    /**
     * Exact component match through VectorUtils, so a null argument gives false and NaN components
     * never match.
     */
    public boolean equally(Vector3 vector)
    {
        return VectorUtils.equals(this, vector);
    }

    public boolean equally(float x, float y, float z)
    {
        return VectorUtils.equals(this, x, y, z);
    }

    /**
     * Compares against the components of a javax.vecmath vector under the same exact rules.
     */
    public boolean equally(javax.vecmath.Vector3f v)
    {
        return VectorUtils.equals(this, v.x, v.y, v.z);
    }

    /**
     * Copies the values, not the reference, so later changes to the argument do not affect this
     * vector.
     */
    public void set(Vector3 vector)
    {
        this.x = vector.x;
        this.y = vector.y;
        this.z = vector.z;
    }

    public void set(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Sets all three components to the same value.
     */
    public void set(float value)
    {
        this.x = value;
        this.y = value;
        this.z = value;
    }

    public void set(javax.vecmath.Vector3f v)
    {
        this.x = v.x;
        this.y = v.y;
        this.z = v.z;
    }

    public void set(com.jme3.math.Vector3f v)
    {
        this.x = v.x;
        this.y = v.y;
        this.z = v.z;
    }

    /**
     * Returns a new javax.vecmath vector that shares no state with this one.
     */
    public javax.vecmath.Vector3f toVector3f()
    {
        return new javax.vecmath.Vector3f(x, y, z);
    }

    /**
     * Same as toVector3f, but builds jME's Vector3f.
     */
    public com.jme3.math.Vector3f toVector3fJME()
    {
        return new com.jme3.math.Vector3f(x, y, z);
    }

    /**
     * A copy of this vector.
     */
    public Vector3 toVec3()
    {
        return new Vector3(x, y, z);
    }

    /**
     * Overrides Object.clone without calling super.clone, so it needs no Cloneable and throws
     * nothing; the copy matches toVec3.
     */
    @Override
    public Vector3 clone()
    {
        return new Vector3(x, y, z);
    }

    @Override
    public String toString()
    {
        // Uses Java's default float text with no spaces, e.g. (1.0,2.5,-3.0).
        return "(" + x + "," + y + "," + z + ")";
    }

    public String toString(int decimals)
    {
        // Rounds each component to the given number of decimals under Locale.US, so the separator
        // is a dot whatever the device locale: with 2 decimals, (1, 2.5, -3) becomes ( 1.00 , 2.50
        // , -3.00 ).
        return "( " + String.format(Locale.US, "%." + decimals + "f", x) +
                " , " + String.format(Locale.US, "%." + decimals + "f", y) +
                " , " + String.format(Locale.US, "%." + decimals + "f", z)
                + " )";
    }

    /* interpreter */

    public static List<CD> constructors;
    /**
     * Script-visible members in this order: x, y, z, then clone(), length() and sqrtLength(); null
     * until initInterpreteList runs.
     */
    public static CD[] dictionary;

    public static void initInterpreteList()
    {
        List<CD> list = new ArrayList<>();

        // float x, y, z
        list.add(new CD("x", Variable.Type.Float, new AxisCD(0)));
        list.add(new CD("y", Variable.Type.Float, new AxisCD(1)));
        list.add(new CD("z", Variable.Type.Float, new AxisCD(2)));

        // Vector3 clone()
        list.add(new CD(new Caller("clone()", new Vector3Caller("clone()") {
            @Override
            Variable result(Vector3 vector) {
                return new Variable("", vector.clone());
            }
        }, 0, Variable.Type.Vector3)));

        // float length()
        list.add(new CD(new Caller("length()", new Vector3Caller("length()") {
            @Override
            Variable result(Vector3 vector) {
                // The script name length() maps to lengthF.
                return new Variable("", vector.lengthF());
            }
        }, 0, Variable.Type.Float)));

        // float sqrtLength()
        list.add(new CD(new Caller("sqrtLength()", new Vector3Caller("sqrtLength()") {
            @Override
            Variable result(Vector3 vector) {
                return new Variable("", vector.sqrtLength());
            }
        }, 0, Variable.Type.Float)));

        dictionary = list.toArray(new CD[list.size()]);

        // Rebuilds constructors as part of the same setup, so one call to initInterpreteList
        // prepares both static tables.
        getConstructors();
    }

    /**
     * A method without arguments called on a Vector3 variable; a null vector is first set to zero.
     * A null parent logs an error, and it and a parent of another type give 0.
     */
    private abstract static class Vector3Caller implements CallerInterface {
        /**
         * Used only in the error message for a null parent.
         */
        private final String name;

        Vector3Caller(String name) {
            this.name = name;
        }

        abstract Variable result(Vector3 vector);

        /**
         * Each call works on the parent variable the method was invoked on.
         */
        @Override
        public Variable call(CallerPL callerPL) {
            if(callerPL.getParent() != null)
            {
                // Runs before the type check, so a parent of another type also gets a zero
                // vector3_value attached.
                if(callerPL.getParent().vector3_value == null)
                    callerPL.getParent().vector3_value = new Vector3();

                if(callerPL.getParent().type == Variable.Type.Vector3)
                {
                    // Passes the parent's own vector to result; clone copies it, and the other
                    // entries only read it.
                    return result(callerPL.getParent().vector3_value);
                }
            }else
                Core.console.LogError("NS Error: Calling " + name + " on a null Vector3");
            return new Variable("", 0);
        }
    }

    /**
     * Getter and setter of one component (0 = x, 1 = y, 2 = z), with the same rules as Vector2's.
     */
    private static class AxisCD implements CDInterface {
        /**
         * 0 selects x, 1 selects y and any other value selects z.
         */
        private final int axis;

        AxisCD(int axis) {
            this.axis = axis;
        }

        @Override
        public Variable get(ObjectScripts objectScripts, Variable enter) {
            // Unlike Vector3Caller, a null variable here returns null rather than a zero value.
            if(enter == null)
            {
                Core.console.LogError("NS Fatal error: vector3 component was called on a null vector3.");
                return null;
            }else if(enter.vector3_value == null)
                enter.vector3_value = new Vector3();

            if(enter.type == Variable.Type.Vector3)
            {
                Vector3 v = enter.vector3_value;
                // Returns a fresh float variable named _nv holding the component's current value;
                // the primitive is copied, so the variable is not tied to the vector.
                return new Variable("_nv", axis == 0 ? v.x : (axis == 1 ? v.y : v.z));
            }else
            {
                // Reports the variable's name and type name, then returns null.
                Core.console.LogError("INVALID VARIABLE TYPE NAME( " + enter.name + " ) TYPE ( " + enter.getTypeName() + " ) ");
                return null;
            }
        }

        @Override
        public void set(ObjectScripts objectScripts, Variable enter, Variable value) {
            // If either variable is null, the setter logs and leaves everything unchanged.
            if(enter == null || value == null)
            {
                Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            }else
            {
                if(enter.vector3_value == null)
                    enter.vector3_value = new Vector3();

                // Takes a Float as it is and widens an Int, so setting x from the int 3 stores
                // 3.0f; any other type logs and returns before writing.
                float f;
                if(value.type == Variable.Type.Float)
                {
                    f = value.float_value;
                }else if(value.type == Variable.Type.Int)
                {
                    f = value.int_value;
                }else
                {
                    Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + value.type + " )");
                    return;
                }
                // Only the chosen component changes; the other two keep their values.
                if(axis == 0) enter.vector3_value.x = f;
                else if(axis == 1) enter.vector3_value.y = f;
                else enter.vector3_value.z = f;
            }
        }
    }

    /**
     * Replaces the constructors list with a single script constructor, Vector3(x, y, z).
     */
    public static void getConstructors()
    {
        constructors = new ArrayList<>();

        // Vector3(x, y, z)
        constructors.add(new CD(new Caller("Vector3()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                // Builds a vector only when the parent is of type New; any other call returns
                // null.
                if(callerPL.getParent() != null)
                {
                    if(callerPL.getParent().type == Variable.Type.New)
                    {
                        float[] axes = new float[3];
                        // Null or non-numeric arguments leave that axis at 0.
                        for(int i = 0; i < 3; i++)
                        {
                            // Reads the first three arguments by position: an Int 1, a Float 2.5
                            // and a non-numeric third give (1.0, 2.5, 0).
                            Variable v = callerPL.getVariables().get(i);
                            if(v != null)
                            {
                                if(v.type == Variable.Type.Float)
                                {
                                    axes[i] = v.float_value;
                                }else if(v.type == Variable.Type.Int)
                                {
                                    axes[i] = v.int_value;
                                }
                            }
                        }
                        return new Variable("", new Vector3(axes[0], axes[1], axes[2]));
                    }
                }
                return null;
            }
        }, 3, Variable.Type.Vector3)));
    }
}
