/*
 * Evaluates one script condition to a boolean from a left operand, an optional right operand and a
 * Comparator. Both operands are CompostVariable expressions resolved by CompostRun.get with the
 * running Function, this condition's nodeScript, the engine and the context. With no right operand
 * the result is a Boolean's value or a null check. With a right operand, numbers are compared by
 * value, and String and Boolean support only equality.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Joint.Method;

import android.content.Context;

import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Enum.Comparator;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Function;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostRun;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostVariable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.VariableUtils;
import com.lorritro.icescream7.Engines.Engine.NodeScript.NodeScript;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Condition implements Serializable {
    @Expose
    public CompostVariable variable;
    @Expose
    public CompostVariable compare;
    @Expose
    public Comparator comparator;

    /**
     * Is transient, so Java serialization leaves it out; it is passed to CompostRun.get for both
     * operands.
     */
    public transient NodeScript nodeScript;

    public Condition(CompostVariable variable, Comparator comparator, CompostVariable compare, NodeScript nodeScript)
    {
        this.variable = new CompostVariable();
        this.compare = new CompostVariable();
        this.variable = variable;
        this.comparator = comparator;
        this.compare = compare;
        this.nodeScript = nodeScript;
    }

    /**
     * Builds a one-operand condition: compare is null and the comparator is Equal, so run returns
     * a Boolean's value or whether the variable is null.
     */
    public Condition(CompostVariable variable, NodeScript nodeScript)
    {
        this.variable = new CompostVariable();
        this.comparator = Comparator.Equal;
        this.variable = variable;
        this.nodeScript = nodeScript;
        this.compare = null;
    }

    /**
     * Leaves both operands null, so run returns false until variable is set.
     */
    public Condition()
    {
        this.variable = new CompostVariable();
        this.compare = new CompostVariable();
        this.comparator = Comparator.Equal;
        this.variable = null;
        this.compare = null;
    }

    /**
     * Any case that no branch below handles ends at the final return false. Boolean operands with
     * a null value are set to false inside the resolved Variable objects themselves.
     */
    public boolean run(Function func, Engine engine, Context context)
    {
        // A null comparator is replaced with Equal on this object, so the default sticks for later
        // calls.
        if(this.comparator == null)
            this.comparator = Comparator.Equal;
        if(this.variable == null)
            return false;

        // A null result from CompostRun.get makes the condition false whatever the comparator.
        Variable v = CompostRun.get(this.variable, func, this.nodeScript, engine, context);
        if(v == null) {
            return false;
        }
        else if(this.compare == null) {

            // A Boolean is tested by its own value, and the comparator is ignored. Other types
            // support only Equal (true when null) and InverseEqual (true when not null); for
            // example, Int 5 with HighThan and no compare gives false.
            if (v.type == Variable.Type.Boolean){
                if (v.booolean_value == null)
                    v.booolean_value = false;
                return v.booolean_value;
            }
            else if (this.comparator == Comparator.Equal) {
                return v.isNull();
            }
            else if (this.comparator == Comparator.InverseEqual){
                return !v.isNull();
            }
        }
        else
        {
            // A right operand that resolves to null allows only the null checks on the left value;
            // ordering comparators give false.
            Variable v2 = CompostRun.get(this.compare, func, this.nodeScript, engine, context);
            if(v2 == null) {
                if (this.comparator == Comparator.Equal) {
                    return v.isNull();
                }
                else if (this.comparator == Comparator.InverseEqual){
                    return !v.isNull();
                }
            }
            else if(v.type == v2.type)
            {
                // Same-type Float pairs are compared directly; for example, 1.5 SmallThan 2.0 is
                // true, and a failed test falls through to false.
                if(v.type == Variable.Type.Float)
                {
                    if(this.comparator == Comparator.HighThan)
                    {
                        if(v.float_value > v2.float_value)
                            return true;
                    }
                    else if(this.comparator == Comparator.EqualHighThan)
                    {
                        if(v.float_value >= v2.float_value)
                            return true;
                    }
                    else if(this.comparator == Comparator.SmallThan)
                    {
                        if(v.float_value < v2.float_value)
                            return true;
                    }
                    else if(this.comparator == Comparator.EqualSmallThan)
                    {
                        if(v.float_value <= v2.float_value)
                            return true;
                    }
                    else if(this.comparator == Comparator.Equal)
                    {
                        if(v.float_value == v2.float_value)
                            return true;
                    }
                    else if(this.comparator == Comparator.InverseEqual)
                    {
                        if(v.float_value != v2.float_value)
                            return true;
                    }
                }
                else if(v.type == Variable.Type.Int)
                {
                    // Int pairs use the same six rules; for example, 3 EqualSmallThan 5 gives 3 <=
                    // 5, which is true.
                    if(this.comparator == Comparator.HighThan)
                    {
                        if(v.int_value > v2.int_value)
                            return true;
                    }
                    else if(this.comparator == Comparator.EqualHighThan)
                    {
                        if(v.int_value >= v2.int_value)
                            return true;
                    }
                    else if(this.comparator == Comparator.SmallThan)
                    {
                        if(v.int_value < v2.int_value)
                            return true;
                    }
                    else if(this.comparator == Comparator.EqualSmallThan)
                    {
                        if(v.int_value <= v2.int_value)
                            return true;
                    }
                    else if(this.comparator == Comparator.Equal)
                    {
                        if(v.int_value == v2.int_value)
                            return true;
                    }
                    else if(this.comparator == Comparator.InverseEqual)
                    {
                        if(v.int_value != v2.int_value)
                        {

                            return true;
                        }
                    }
                }
                else if(v.type == Variable.Type.String)
                {
                    // Strings compare by equals(); HighThan, SmallThan and the other ordering
                    // comparators always return false.
                    if(this.comparator == Comparator.Equal)
                    {
                        if(v.str_value.equals(v2.str_value))
                            return true;
                    }
                    else if(this.comparator == Comparator.InverseEqual)
                    {
                        if(!v.str_value.equals(v2.str_value))
                            return true;
                    }
                    else
                        return false;
                }
                else if(v.type == Variable.Type.Boolean){
                    // Null Boolean values count as false, so null Equal false is true; ordering
                    // comparators return false.
                    if(this.comparator == Comparator.Equal)
                    {
                        if(v.booolean_value == null)
                            v.booolean_value = false;
                        if(v2.booolean_value == null)
                            v2.booolean_value = false;
                        return v.booolean_value == v2.booolean_value;
                    }
                    else if(this.comparator == Comparator.InverseEqual)
                    {
                        if(v.booolean_value == null)
                            v.booolean_value = false;
                        if(v2.booolean_value == null)
                            v2.booolean_value = false;
                        return v.booolean_value != v2.booolean_value;
                    }
                    else
                        return false;
                }
                else{
                    // For any other shared type, the comparator is ignored and the result comes
                    // from VariableUtils.equals.
                    return VariableUtils.equals(v, v2);
                }
            }
            else if(v.type == Variable.Type.Float && v2.type == Variable.Type.Int) {
                // In a Float-versus-Int pair, the int is promoted by Java numeric promotion; for
                // example, 2.5 HighThan 2 is true and 2.0 Equal 2 is true.
                if (this.comparator == Comparator.HighThan) {
                    if (v.float_value > v2.int_value)
                        return true;
                } else if (this.comparator == Comparator.EqualHighThan) {
                    if (v.float_value >= v2.int_value)
                        return true;
                } else if (this.comparator == Comparator.SmallThan) {
                    if (v.float_value < v2.int_value)
                        return true;
                } else if (this.comparator == Comparator.EqualSmallThan) {
                    if (v.float_value <= v2.int_value)
                        return true;
                } else if (this.comparator == Comparator.Equal) {
                    if (v.float_value == v2.int_value)
                        return true;
                } else if (this.comparator == Comparator.InverseEqual) {
                    if (v.float_value != v2.int_value)
                        return true;
                }
            }
            else if(v.type == Variable.Type.Int && v2.type == Variable.Type.Float) {
                // Int-versus-Float follows the same promotion; for example, 2 SmallThan 2.5 is
                // true.
                if (this.comparator == Comparator.HighThan) {
                    if (v.int_value > v2.float_value)
                        return true;
                } else if (this.comparator == Comparator.EqualHighThan) {
                    if (v.int_value >= v2.float_value)
                        return true;
                } else if (this.comparator == Comparator.SmallThan) {
                    if (v.int_value < v2.float_value)
                        return true;
                } else if (this.comparator == Comparator.EqualSmallThan) {
                    if (v.int_value <= v2.float_value)
                        return true;
                } else if (this.comparator == Comparator.Equal) {
                    if (v.int_value == v2.float_value)
                        return true;
                } else if (this.comparator == Comparator.InverseEqual) {
                    // Returns the result directly, which gives the same outcome as the pattern in
                    // the branches above.
                    return v.int_value != v2.float_value;
                }
            }
            else
                return false;
        }

        // Reached when a comparator test fails or a branch has no matching case.
        return false;

    }


    /**
     * Sets an operand to null when its variables list is null or empty, or when its first variable
     * has type NULL; otherwise the operand prunes its own contents. After this, a missing left
     * operand makes run return false, and a missing right operand switches run to the one-operand
     * rules.
     */
    public void changeNulls(){
        if(this.variable != null)
        {
            if(this.variable.variables == null || this.variable.variables.size() <= 0)
            {this.variable = null;}
            else if(this.variable.variables.get(0).type == Variable.Type.NULL)
            {this.variable = null;}
            else {this.variable.changeNulls();}
        }

        if(this.compare != null)
        {
            if(this.compare.variables == null || this.compare.variables.size() <= 0)
            {this.compare = null;}
            else if(this.compare.variables.get(0).type == Variable.Type.NULL)
            {this.compare = null;}
            else {this.compare.changeNulls();}
        }
    }
}
