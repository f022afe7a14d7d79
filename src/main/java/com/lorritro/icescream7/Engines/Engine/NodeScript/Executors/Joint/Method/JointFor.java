/*
 * Drives a counting loop from two CompostVariable expressions: first resolves to the counter and
 * second to the bound. Each call to run adds one to the counter and reports whether it is still at
 * or below the bound, which is a Float, an Int or a List's size. removeValue takes one step back,
 * and changeNulls drops operands with no usable variable. nodeScript is passed to CompostRun.get
 * for every resolution.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Joint.Method;

import android.content.Context;

import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Function;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostRun;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostVariable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.NodeScript;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class JointFor implements Serializable {

    /**
     * Resolves to the counter Variable, which run and removeValue change in place; only Float and
     * Int counters are stepped.
     */
    @Expose
    public CompostVariable first;
    /**
     * Resolves to the upper bound, which is included in the range.
     */
    @Expose
    public CompostVariable second;

    public transient NodeScript nodeScript;


    public JointFor()
    {

    }

    public JointFor(NodeScript ns)
    {
        this.nodeScript = ns;
    }

    /**
     * Increments the counter before comparing, so the check is a pre-increment counter <= bound.
     * Example: Int counter 0 and Int bound 3 give true, true, true, then false when the counter
     * reaches 4. Returns false without changing anything when either operand is missing or
     * resolves to null. An unsupported bound type still increments the counter but returns false.
     */
    public boolean run(Function func, Engine engine, Context context)
    {
        if(this.first != null)
        {
            Variable v = CompostRun.get(this.first, func, this.nodeScript, engine, context);
            if(v == null) {
                return false;
            }
            else if(this.second != null) {
                Variable v2 = CompostRun.get(this.second, func, this.nodeScript, engine, context);
                if (v2 == null) {
                    return false;
                }
                else
                {
                    // The increment changes the Variable returned by CompostRun.get, so it lasts
                    // between calls only if that object is the stored one.
                    if(v.type == Variable.Type.Float)
                    {
                        v.float_value++;
                        if(v2.type == Variable.Type.Float)
                        {
                            if(v.float_value <= v2.float_value)
                                return true;
                        }
                        else if(v2.type == Variable.Type.Int)
                        {
                            if(v.float_value <= v2.int_value)
                                return true;
                        }
                        else if(v2.type == Variable.Type.List)
                        {
                            // A List bound compares against its size; with 3 items, the counter
                            // runs up to 3 inclusive.
                            if(v.float_value <= v2.getList_value().size())
                                return true;
                        }
                    }
                    else if(v.type == Variable.Type.Int)
                    {
                        v.int_value++;
                        if(v2.type == Variable.Type.Float)
                        {
                            if(v.int_value <= v2.float_value)
                                return true;
                        }
                        else if(v2.type == Variable.Type.Int)
                        {
                            if(v.int_value <= v2.int_value)
                                return true;
                        }
                        else if(v2.type == Variable.Type.List)
                        {
                            if(v.int_value <= v2.getList_value().size())
                                return true;
                        }
                    }
                }

            }
        }

        return false;

    }

    /**
     * Subtracts one from a Float or Int counter, which undoes one increment made by run; other
     * types and a null result are left alone.
     */
    public void removeValue(Function func, Engine engine, Context context)
    {
        if(this.first != null)
        {
            Variable v = CompostRun.get(this.first, func, this.nodeScript, engine, context);
            if(v != null) {
                if(v.type == Variable.Type.Float)
                {
                    v.float_value--;
                }
                else if(v.type == Variable.Type.Int)
                {
                    v.int_value--;
                }
            }
        }
    }

    /**
     * Uses the same pruning rule as Condition.changeNulls. A missing operand makes run return
     * false.
     */
    public void changeNulls(){
        if(this.first != null)
        {
            if(this.first.variables == null || this.first.variables.size() <= 0)
            {this.first = null;}
            else if(this.first.variables.get(0).type == Variable.Type.NULL)
            {this.first = null;}
            else {this.first.changeNulls();}
        }

        if(this.second != null)
        {
            if(this.second.variables == null || this.second.variables.size() <= 0)
            {this.second = null;}
            else if(this.second.variables.get(0).type == Variable.Type.NULL)
            {this.second = null;}
            else {this.second.changeNulls();}
        }
    }
}
