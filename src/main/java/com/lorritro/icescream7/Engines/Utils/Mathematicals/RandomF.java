/*
 * Random-number helpers over one shared java.util.Random, plus the script bindings FloatRange()
 * and IntRange() and a Random() constructor. The script functions accept Float or Int arguments,
 * convert them, and forward them to the matching Range overload. initInterpreteList must run
 * before dictionary or constructors is read, since both stay null until then.
 */
package com.lorritro.icescream7.Engines.Utils.Mathematicals;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomF {

    /**
     * One instance shared by every caller, seeded by java.util.Random itself.
     */
    public static Random random = new Random();

    /**
     * Inclusive on both ends: Range(2, 5) calls nextInt(4) and adds 2, giving 2 to 5. If v2 < v1
     * the bound is not positive, nextInt throws, and v1 is returned. A bound that overflows does
     * the same: Range(Integer.MIN_VALUE, Integer.MAX_VALUE) wraps the bound to 0 and returns v1.
     */
    public static int Range(int v1, int v2){
        try {
            return random.nextInt(v2 - v1 + 1) + v1;
        }catch(Exception e){
            e.printStackTrace();
            return v1;
        }
    }

    /**
     * nextFloat is in [0, 1), so the result lies from v1 up to but not including v2. For example,
     * Range(1, 3) with nextFloat 0.5 gives 2. Reversed bounds give a value in (v2, v1].
     */
    public static float Range(float v1, float v2){
        try {
            return v1 + (random.nextFloat() * (v2 - v1));
        }catch(Exception e){
            e.printStackTrace();
            return v1;
        }
    }

    public static CD[] dictionary;

    /**
     * Builds the two script functions, each taking 2 arguments. A bad argument logs an NS Error
     * and returns null.
     */
    public static void initInterpreteList(){
        List<CD> dictionary = new ArrayList<CD>();

        dictionary.add(new CD(new Caller("FloatRange()", new CallerInterface() {
            @Override
            public Variable call(CallerPL parameters) {

                if(parameters.getVariables().get(0) == null){
                    Core.console.LogError("NS Error: Lerp() was called with the 1 variable null");
                    return null;
                }

                if(parameters.getVariables().get(1) == null){
                    Core.console.LogError("NS Error: Lerp() was called with the 2 variable null");
                    return null;
                }

                // An Int argument is widened to float, so FloatRange(1, 3) behaves like
                // FloatRange(1.0, 3.0).
                float v1 = 0;

                if(parameters.getVariables().get(0).type == Variable.Type.Float){
                    v1 = parameters.getVariables().get(0).float_value;
                }else if(parameters.getVariables().get(0).type == Variable.Type.Int){
                    v1 = parameters.getVariables().get(0).int_value;
                }else{
                    Core.console.LogError("NS Error: IntRange() needs a float/int 1 variable");
                    return null;
                }

                float v2 = 0;

                if(parameters.getVariables().get(1).type == Variable.Type.Float){
                    v2 = parameters.getVariables().get(1).float_value;
                }else if(parameters.getVariables().get(1).type == Variable.Type.Int){
                    v2 = parameters.getVariables().get(1).int_value;
                }else{
                    Core.console.LogError("NS Error: IntRange() needs a float/int 2 variable");
                    return null;
                }

                // Uses the float overload, so the upper bound is never returned.
                return new Variable("", RandomF.Range(v1, v2));
            }
        }, 2, Variable.Type.Float)));

        // Float arguments are cast to int, which truncates toward zero: 2.9 becomes 2 and -2.9
        // becomes -2.
        dictionary.add(new CD(new Caller("IntRange()", new CallerInterface() {
            @Override
            public Variable call(CallerPL parameters) {

                if(parameters.getVariables().get(0) == null){
                    Core.console.LogError("NS Error: Lerp() was called with the 1 variable null");
                    return null;
                }

                if(parameters.getVariables().get(1) == null){
                    Core.console.LogError("NS Error: Lerp() was called with the 2 variable null");
                    return null;
                }

                int v1 = 0;

                if(parameters.getVariables().get(0).type == Variable.Type.Float){
                    v1 = (int) parameters.getVariables().get(0).float_value;
                }else if(parameters.getVariables().get(0).type == Variable.Type.Int){
                    v1 = parameters.getVariables().get(0).int_value;
                }else{
                    Core.console.LogError("NS Error: IntRange() needs a float/int 1 variable");
                    return null;
                }

                int v2 = 0;

                if(parameters.getVariables().get(1).type == Variable.Type.Float){
                    v2 = (int) parameters.getVariables().get(1).float_value;
                }else if(parameters.getVariables().get(1).type == Variable.Type.Int){
                    v2 = parameters.getVariables().get(1).int_value;
                }else{
                    Core.console.LogError("NS Error: IntRange() needs a float/int 2 variable");
                    return null;
                }

                // Uses the int overload, so both bounds can be returned. Reversed bounds make it
                // return the first argument.
                return new Variable("", RandomF.Range(v1, v2));
            }
        }, 2, Variable.Type.Float)));

        // The local list shadows the static field; only this line sets the field.
        RandomF.dictionary = dictionary.toArray(new CD[dictionary.size()]);

        getConstructors();

    }

    public static List<CD> constructors;

    /**
     * Registers Random(), which takes 0 arguments. When the parent is of type New it returns a
     * Variable built from the Random type alone, with no object passed in; otherwise it returns
     * null.
     */
    public static void getConstructors(){
        constructors = new ArrayList<CD>();

        constructors.add(new CD(new Caller("Random()", new CallerInterface() {
            @Override
            public Variable call(CallerPL parameters) {
                if(parameters.getParent() == null){
                    return null;
                }
                if(parameters.getParent().type == Variable.Type.New){
                    return new Variable("", Variable.Type.Random);
                }
                return null;
            }
        }, 0, Variable.Type.Random)));

    }

}
