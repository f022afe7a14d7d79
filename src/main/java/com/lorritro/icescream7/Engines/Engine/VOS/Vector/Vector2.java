/*
 * Two-dimensional float vector. Multiply, divide, add, remove, normalize, cross and clone return
 * new instances and leave this one unchanged, while the self, lerp, blend and set methods
 * overwrite x and y in place. It also serves the node-script interpreter: initInterpreteList fills
 * the static dictionary with x and y accessors and the clone, length and sqrtLength calls, all
 * working on a Variable's vector2_value. It then calls getConstructors to fill the constructors
 * list, so both static fields stay null until that first call. Overloads taking a Vector3 read
 * only that vector's x and y.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Vector;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.VectorUtils;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;
import com.google.gson.annotations.Expose;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Vector2 implements Serializable {


    /**
     * Wrapper cached by toJAVARuntime; it is not copied by clone.
     */
    JAVARuntime.Vector2 run;
    /**
     * A single mutable instance shared by every caller of zero(); a holder that changes it changes
     * what the other holders see until the next zero() call.
     */
    private static Vector2 zeroV = new Vector2();


    @Expose
    public float x;
    @Expose
    public float y;

    public Vector2()
    {
        x = 0;
        y = 0;
    }

    public Vector2(float value)
    {
        x = value;
        y = value;
    }

    public Vector2(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public Vector2 multiply(Vector3 vector)
    {
        // The Vector3's z is ignored; for example, (2, 3) times (4, 5, 9) gives (8, 15).
        return new Vector2(x * vector.x, y * vector.y);
    }

    public Vector2 multiply(Vector2 vector)
    {
        return new Vector2(x * vector.x, y * vector.y);
    }

    public Vector2 multiply(float x, float y)
    {
        return new Vector2(this.x * x, this.y * y);
    }

    public Vector2 multiply(float value)
    {
        return new Vector2(x * value, y * value);
    }

    public Vector2 divide(Vector3 vector)
    {
        // No zero check is made, so a zero component divides by float rules into Infinity or NaN.
        return new Vector2(x / vector.x, y / vector.y);
    }

    public Vector2 divide(Vector2 vector)
    {
        return new Vector2(x / vector.x, y / vector.y);
    }

    public Vector2 divide(float x, float y)
    {
        return new Vector2(this.x / x, this.y / y);
    }

    public Vector2 divide(float value)
    {
        return new Vector2(x / value, y / value);
    }

    public Vector2 divide(int value)
    {
        // The int is promoted to float, so (3, 1) divided by 2 gives (1.5, 0.5), not truncated
        // values.
        return new Vector2(x / value, y / value);
    }

    public Vector2 add(Vector3 vector)
    {
        return new Vector2(x + vector.x, y + vector.y);
    }

    public Vector2 add(Vector2 vector)
    {
        return new Vector2(x + vector.x, y + vector.y);
    }

    public Vector2 add(float x, float y)
    {
        return new Vector2(this.x + x, this.y + y);
    }

    public Vector2 add(float value)
    {
        return new Vector2(x + value, y + value);
    }

    /**
     * The int is widened to float before adding, so the result matches add(float) for the same
     * number.
     */
    public Vector2 add(int value)
    {
        return new Vector2(x + value, y + value);
    }

    public Vector2 remove(Vector3 vector)
    {
        // The name means subtraction; for example, (5, 2) remove (1, 1, 7) gives (4, 1).
        return new Vector2(x - vector.x, y - vector.y);
    }

    public Vector2 remove(Vector2 vector)
    {
        return new Vector2(x - vector.x, y - vector.y);
    }

    public Vector2 remove(float x, float y)
    {
        return new Vector2(this.x - x, this.y - y);
    }

    public Vector2 remove(float value)
    {
        return new Vector2(x - value, y - value);
    }

    public Vector2 remove(int value)
    {
        return new Vector2(x - value, y - value);
    }

    public float dot(Vector2 b)
    {
            return (this.x * b.x) + (this.y * b.y);
    }

    public float dot(float x, float y)
    {
            return (this.x * x) + (this.y * y);
    }

    public float dot(float value)
    {
            // The value is treated as the vector (value, value); for example, (2, 3) dot 4 gives 8
            // + 12 = 20.
            return (this.x * value) + (this.y * value);
    }

    public Vector3 cross(Vector2 vector2)
    {
        Vector2f v1 = new Vector2f(x,y);
        Vector2f v2 = new Vector2f(vector2.x, vector2.y);
        // jME's 2D cross returns a Vector3f with x and y zero and z = x1*y2 - y1*x2, so (1, 0)
        // cross (0, 1) gives (0, 0, 1).
        Vector3f v3 = v1.cross(v2);

        return new Vector3(v3);
    }

    public Vector3 cross(float x, float y)
    {
        Vector2f v1 = new Vector2f(this.x, this.y);
        Vector2f v2 = new Vector2f(x, y);
        Vector3f v3 = v1.cross(v2);

        return new Vector3(v3);
    }

    public boolean equally(Vector2 vector)
    {
        // The comparison rule lives entirely in VectorUtils.equals; this overload and the two
        // below only pick which form of it to call.
        return VectorUtils.equals(this, vector);
    }

    public boolean equally(float x, float y)
    {
        return VectorUtils.equals(this, x,y);
    }

    public boolean equally(float value)
    {
        return VectorUtils.equals(this, value);
    }

    /**
     * The self methods mutate this vector and return nothing; use add or multiply when a new
     * instance is wanted.
     */
    public void selfAdd(Vector2 vector)
    {
            x += vector.x;
            y += vector.y;
    }

    public void selfmultiply(float x, float y)
    {
            this.x *= x;
            this.y *= y;
    }

    public void selfmultiply(Vector2 vector)
    {
            x *= vector.x;
            y *= vector.y;
    }

    public void selfmultiply(float value)
    {
            x *= value;
            y *= value;
    }

    public void selfRemove(Vector2 vector)
    {
            x -= vector.x;
            y -= vector.y;
    }

    public Vector2 normalize()
    {
        // Each component is divided by the length, so (3, 4) becomes (0.6, 0.8); a zero length
        // returns (0, 0) instead of dividing by zero.
        float sum = length();

            if (sum > 0.0f) {
                return new Vector2(x / sum, y / sum);
            }
            else {
                return new Vector2();
            }
    }

    public void selfNormalize()
    {
        // Same rule as normalize, but the result is written back, so a zero vector stays (0, 0).
        float sum = length();
            if (sum > 0.0f) {
                x = x / sum;
                y = y / sum;
            }
            else {
                x = 0;
                y = 0;
        }
    }

    public void lerp(Vector2 to, float speed)
    {
        // A null target or zero speed returns early, leaving this unchanged; the lerpQuick
        // variants skip these checks, so a null target there throws NullPointerException.
        if (to == null || speed == 0)
            return;

            x = Mathf.lerp(x, to.x, speed);
            y = Mathf.lerp(y, to.y, speed);
    }

    public void lerpQuick(Vector2 to, float speed)
    {
        x = Mathf.lerp(x, to.x, speed);
        y = Mathf.lerp(y, to.y, speed);
    }

    public void lerp(float x, float y, float speed)
    {
        // Only the zero-speed case is guarded here, since the target is given as plain floats.
        if (speed == 0)
            return;

            this.x = Mathf.lerp(this.x, x, speed);
            this.y = Mathf.lerp(this.y, y, speed);
    }

    public void lerpQuick(float x, float y, float speed)
    {
        this.x = Mathf.lerp(this.x,x, speed);
        this.y = Mathf.lerp(this.y,y, speed);
    }

    public void lerpQuick(float value, float speed)
    {
        x = Mathf.lerp(x, value, speed);
        y = Mathf.lerp(y, value, speed);
    }

    public void blend(Vector2 to, float blend)
    {
        // Only a null target is guarded; there is no check on the blend amount, and blendQuick has
        // no guard at all.
        if (to == null)
            return;

            x = Mathf.blend(x, to.x, blend);
            y = Mathf.blend(y, to.y, blend);
    }

    public void blendQuick(Vector2 to, float blend)
    {
        x = Mathf.blend(x, to.x, blend);
        y = Mathf.blend(y, to.y, blend);
    }

    public void blendQuick(float x, float y, float blend)
    {
        this.x = Mathf.blend(this.x,x, blend);
        this.y = Mathf.blend(this.y,y, blend);
    }

    public void blendQuick(float value, float blend)
    {
        this.x = Mathf.blend(this.x,value, blend);
        this.y = Mathf.blend(this.y,value, blend);
    }

    // Shared instance, reset to (0,0) on every call
    public static Vector2 zero()
    {
        // Both fields are reset on every call because earlier callers may have changed the shared
        // instance.
        zeroV.x = 0;
        zeroV.y = 0;

        return zeroV;
    }

    @Override
    public String toString()
    {
        // This form has no spaces and uses Java's default float text, unlike toString(int).
        return "(" + x + "," + y + ")";
    }

    public String toString(int decimals)
    {
        // Locale.US keeps '.' as the separator; with decimals 2, (1.5, -0.25) prints as "( 1.50 ,
        // -0.25 )".
        return "( " + String.format(Locale.US, "%." + decimals + "f", x) +
                " , " + String.format(Locale.US, "%." + decimals + "f", y)
                + " )";
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void set(Vector2 vec2)
    {
            this.x = vec2.x;
            this.y = vec2.y;
    }

    public void set(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public void set(float value)
    {
        this.x = value;
        this.y = value;
    }

    public void set(javax.vecmath.Vector2f v)
    {
            this.x = (float) v.x;
            this.y = (float) v.y;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public Vector2 clone()
    {
            return new Vector2(this.x, this.y);
    }

    public float length()
    {
        // The root of the sum of squares goes through Mathf.sqrt; (3, 4) gives 5.
        return Mathf.sqrt(x * x + y * y);
    }

    public float sqrtLength()
    {
        // No root is taken, so this is the squared length; (3, 4) gives 25.
        return x * x + y * y;
    }

    public float sqrtDistance(Vector2 target)
    {
        // The squared distance is computed in double via Math.pow and then cast to float; (0, 0)
        // to (3, 4) gives 25.
        return (float) (Math.pow(x - target.x, 2) + Math.pow(y - target.y, 2));
    }

    public float distance(Vector2 target)
    {
        // Same sum as sqrtDistance but with a root; (0, 0) to (3, 4) gives 5.
        return (float) Math.sqrt(Math.pow(x - target.x, 2) + Math.pow(y - target.y, 2));
    }

    /* interpreter */

    public JAVARuntime.Vector2 toJAVARuntime()
    {
        // The wrapper is created from this instance on the first call and reused afterwards, so
        // all callers share one wrapper.
        if(run == null)
        {
            run = new JAVARuntime.Vector2(this);
            return run;
        }else
        {
            return run;
        }
    }

    /**
     * Both stay null until initInterpreteList runs; getConstructors alone fills only constructors.
     */
    public static List<CD> constructors;
    public static CD[] dictionary;

    public static void initInterpreteList()
    {
        // The order of entries here sets the dictionary order: x, y, clone(), length(),
        // sqrtLength().
        List<CD> list = new ArrayList<>();

        // float x
        list.add(new CD("x", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable enter) {
                // A null variable is logged and yields null; a missing vector2_value is set to (0,
                // 0) before the type check, so even a non-Vector2 variable reaching this point
                // gets one assigned.
                if(enter == null)
                {
                    Core.console.LogError("NS Fatal error: vector2.x was called on a null vector2.");
                    return null;
                }else if(enter.vector2_value == null)
                    enter.vector2_value = new Vector2();

                // Only a Vector2-typed variable yields its x, wrapped in a fresh Variable named
                // "_nv"; any other type is logged and yields null.
                if(enter.type == Variable.Type.Vector2)
                {
                    return new Variable("_nv", enter.vector2_value.x);
                }else
                {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + enter.name + " ) TYPE ( " + enter.getTypeName() + " ) ");
                    return null;
                }
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable enter, Variable value) {
                // The setter does not check enter.type; it only needs both variables to be
                // non-null.
                if(enter == null || value == null)
                {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }else
                {
                    if(enter.vector2_value == null)
                        enter.vector2_value = new Vector2();

                    // Float values are stored as they are, and Int values are widened to float;
                    // any other type is logged and x keeps its old value.
                    if(value.type == Variable.Type.Float)
                    {
                        enter.vector2_value.x = value.float_value;
                    }else if(value.type == Variable.Type.Int)
                    {
                        enter.vector2_value.x = value.int_value;
                    }else
                    {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + value.type + " )");
                    }
                }
            }
        }));

        // float y
        list.add(new CD("y", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable enter) {
                if(enter == null)
                {
                    Core.console.LogError("NS Fatal error: vector2.y was called on a null vector2.");
                    return null;
                }else if(enter.vector2_value == null)
                    enter.vector2_value = new Vector2();

                // Same flow as the x getter: the vector is created on demand and the value is
                // returned only for Vector2-typed variables.
                if(enter.type == Variable.Type.Vector2)
                {
                    return new Variable("_nv", enter.vector2_value.y);
                }else
                {
                    Core.console.LogError("INVALID VARIABLE TYPE " + enter.name);
                    return null;
                }
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable enter, Variable value) {
                if(enter == null || value == null)
                {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }else
                {
                    if(enter.vector2_value == null)
                        enter.vector2_value = new Vector2();

                    // Same Float or Int rule as the x setter, applied to y.
                    if(value.type == Variable.Type.Float)
                    {
                        enter.vector2_value.y = value.float_value;
                    }else if(value.type == Variable.Type.Int)
                    {
                        enter.vector2_value.y = value.int_value;
                    }else
                    {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + value.type + " )");
                    }
                }
            }
        }));

        // Vector2 clone()
        list.add(new CD(new Caller("clone()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                if(callerPL.getParent() != null)
                {
                    // A parent without a vector is given (0, 0) first, so a clone of an empty
                    // Vector2 variable is (0, 0).
                    if(callerPL.getParent().vector2_value == null)
                        callerPL.getParent().vector2_value = new Vector2();

                    if(callerPL.getParent().type == Variable.Type.Vector2)
                    {
                        // A copy is returned, so script changes to the result do not alter the
                        // parent's vector.
                        return new Variable("", callerPL.getParent().vector2_value.clone());
                    }
                }else
                    Core.console.LogError("NS Error: Calling div() on a null Vector3");
                // When the parent is null or not a Vector2, the fall-through returns a Variable
                // holding 0, not null.
                return new Variable("", 0);
            }
        }, 0, Variable.Type.Vector2)));


        // float length()
        list.add(new CD(new Caller("length()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                if(callerPL.getParent() != null)
                {
                    if(callerPL.getParent().vector2_value == null)
                        callerPL.getParent().vector2_value = new Vector2();

                    if(callerPL.getParent().type == Variable.Type.Vector2)
                    {
                        // The script length comes from length(), so a vector2_value of (3, 4)
                        // yields 5.
                        return new Variable("", callerPL.getParent().vector2_value.length());
                    }
                }else
                    Core.console.LogError("NS Error: Calling length() on a null Vector3");
                return new Variable("", 0);
            }
        }, 0, Variable.Type.Float)));

        // float sqrtLength()
        list.add(new CD(new Caller("sqrtLength()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                if(callerPL.getParent() != null)
                {
                    if(callerPL.getParent().vector2_value == null)
                        callerPL.getParent().vector2_value = new Vector2();

                    if(callerPL.getParent().type == Variable.Type.Vector2)
                    {
                        // Despite the name, the script receives the squared length, so (3, 4)
                        // yields 25.
                        return new Variable("", callerPL.getParent().vector2_value.sqrtLength());
                    }
                }else
                    Core.console.LogError("NS Error: Calling sqrtLength() on a null Vector3");
                return new Variable("", 0);
            }
        }, 0, Variable.Type.Float)));



        // The list is copied into a fixed array, and getConstructors then runs, so one call
        // prepares both static tables.
        dictionary = list.toArray(new CD[list.size()]);

        getConstructors();
    }

    public static void getConstructors()
    {
        // Each call replaces the list, so repeated calls never add duplicate constructors.
        constructors = new ArrayList<>();

        // Vector2(x, y)
        constructors.add(new CD(new Caller("Vector2()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {

                if(callerPL.getParent() != null)
                {
                    // Only a parent of type New builds a vector; every other case falls through to
                    // null.
                    if(callerPL.getParent().type == Variable.Type.New)
                    {
                        // Each coordinate defaults to 0 and changes only for a Float or Int
                        // argument, so the arguments Int 3 and null give (3, 0).
                        float x = 0;
                        float y = 0;

                        // The code reads indexes 0 and 1, matching the 2 declared below; a list
                        // with fewer entries makes List.get throw.
                        if(callerPL.getVariables().get(0) != null)
                        {
                            if(callerPL.getVariables().get(0).type == Variable.Type.Float)
                            {
                                x = callerPL.getVariables().get(0).float_value;
                            }else if(callerPL.getVariables().get(0).type == Variable.Type.Int)
                            {
                                x = callerPL.getVariables().get(0).int_value;
                            }
                        }

                        if(callerPL.getVariables().get(1) != null)
                        {
                            if(callerPL.getVariables().get(1).type == Variable.Type.Float)
                            {
                                y = callerPL.getVariables().get(1).float_value;
                            }else if(callerPL.getVariables().get(1).type == Variable.Type.Int)
                            {
                                y = callerPL.getVariables().get(1).int_value;
                            }
                        }


                        return new Variable("", new Vector2(x, y));
                    }
                }

                // A null is returned when the parent is missing or is not a New variable.
                return null;
            }
        }, 2, Variable.Type.Vector2)));

    }
}
