/*
 * Holds one script expression as an ordered chain of Variable links, which CompostRun reads or
 * assigns by walking the list from left to right. logDump prints the chain and any nested argument
 * chains to the Android log, and changeNulls passes the call on to the function-call data of each
 * link.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.CompostVariable;

import android.util.Log;

import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class CompostVariable implements Serializable {

    /**
     * Links in evaluation order, marked for Gson serialization; CompostRun replaces these entries
     * with the resolved variables.
     */
    @Expose
    public List<Variable> variables = new LinkedList<>();

    @Expose
    public Variable.Type lastCalculatedReturnType;

    /**
     * Each nesting level adds four dots, so chain 2 prefixes lines with eight dots. The argument
     * chains of function-call links are dumped recursively one level deeper.
     */
    public void logDump(int chain) {
        String breaks = "";
        for (int x = 0; x < chain; x ++) {
            breaks += "....";
        }
        Log.d("SCRIPT DUMP", breaks + "COMPOST VAR (" + variables.size() + "):");
        for (Variable variable : variables) {
            if (variable.type == Variable.Type.GetFromFunction) {
                if (variable.getFromFunction != null) {
                    Log.d("SCRIPT DUMP", breaks + "....GET FROM FUNCTION (" + variable.getFromFunction.functionName + ")");
                    for (CompostVariable compostVariable : variable.getFromFunction.entries) {
                        if (compostVariable != null) {
                            compostVariable.logDump(chain + 1);
                        } else {
                            Log.d("SCRIPT DUMP", breaks + "....COMPOST VAR NULL");
                        }
                    }
                } else {
                    Log.d("SCRIPT DUMP", breaks + "....GET FROM FUNCTION NULL. (ERROR)");
                }
            } else {
                Log.d("SCRIPT DUMP", breaks + "....NAME (" + variable.name + ")");
            }
        }
    }

    public void changeNulls() {
        for (Variable variable : variables) {
            if (variable.getFromFunction != null) {
                variable.getFromFunction.changeNulls();
            }
        }
    }

}
