/*
 * Reads and writes through chains of script variables, resolving links by name in the running
 * function and the script's globals. Both methods walk a chain left to right: the first link is
 * the starting value, and each later link is a CD found by the previous value's type and its own
 * name, either read directly or invoked through a caller delegate whose arguments get evaluates.
 * set writes value at the last link, get returns the result, and in get a single link may call a
 * script function. Both mutate the given CompostVariable, swapping in resolved variables and
 * caching CDs in parentToCD.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.CompostVariable;

import android.content.Context;

import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Function;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.VariableUtils;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.CDDic;
import com.lorritro.icescream7.Engines.Engine.NodeScript.NodeScript;

import java.util.LinkedList;
import java.util.List;

public class CompostRun {

    /**
     * Returns without doing anything when nodeScript, compostVar or its list is null.
     * useThisFunctionToSet is read without a check, so it must be non-null whenever the list has
     * at least one link. Nothing is returned, so a chain that breaks midway just leaves value
     * unassigned.
     */
    public static void set(CompostVariable compostVar, Function useThisFunctionToSet, NodeScript nodeScript, Variable value, Engine engine1, Context context) {
        if (nodeScript == null) {
            return;
        }
        if (compostVar == null) {
            return;
        }
        if (compostVar.variables == null) {
            return;
        }
        // Holds the value the chain has reached so far; each intermediate link replaces it, and
        // the last link acts on it.
        Variable lastCalculatedVar = null;
        List<Variable> variables = compostVar.variables;
        // Two or more links go through member lookup. A single link is merged with value in the
        // else branch, and an empty list does nothing.
        if (variables.size() > 1) {
            for (int x = 0; x < variables.size(); x ++) {
                Variable currentVar = variables.get(x);
                {
                    // Resolve by name: function locals first, then globals
                    Variable localVarIfThere = currentVar;
                    boolean foundInFunction = false;
                    // The scan does not stop at the first match, so if several locals share the
                    // name the last one wins; the globals scan below behaves the same way.
                    for (Variable variable : useThisFunctionToSet.variables) {
                        if (variable.name.equals(currentVar.name)) {
                            localVarIfThere = variable;
                            // Writing the resolved instance back into the list means later runs
                            // start from the real variable, and parentToCD stays cached on that
                            // instance.
                            variables.set(x, variable);
                            foundInFunction = true;
                        }
                    }
                    if (!foundInFunction && localVarIfThere != null) {
                        for (Variable variable : nodeScript.global_variables) {
                            if (variable.name.equals(currentVar.name)) {
                                localVarIfThere = variable;
                                variables.set(x, variable);
                            }
                        }
                    }
                    currentVar = localVarIfThere;
                }
                CD cd = null;
                // Only links after the first need a CD. If an earlier step produced null there is
                // nothing to read the member from, so the whole assignment is abandoned.
                if (x > 0) {
                    if (lastCalculatedVar == null) {
                        return;
                    }
                    if (currentVar.parentToCD == null) {
                        // The CD is found by a key made of the previous value's type interpreter
                        // and this link's name: if the previous type gives Vector and the link is
                        // named x, the key is Vector.x. The result is cached on the variable; a
                        // null result is not kept, so the lookup is repeated on the next run.
                        currentVar.parentToCD = CDDic.getCDWithName(
                                lastCalculatedVar.getTypeInterpreter() + "." + currentVar.name
                        );
                    }
                    cd = currentVar.parentToCD;
                } else {
                    // The first link is the starting object itself and has no CD, so cd stays null
                    // and the branch below is skipped for it.
                    lastCalculatedVar = currentVar;
                }
                if (cd != null) {
                    // Intermediate links move lastCalculatedVar forward; only the final link
                    // performs the assignment.
                    if (x < variables.size() - 1) {
                        if (cd.caller == null) {
                            // A CD without a caller is a plain member read from the previous
                            // value.
                            lastCalculatedVar = cd.get(nodeScript.objectScripts, lastCalculatedVar);
                        } else {
                            List<Variable> entries = new LinkedList<>();
                            // With a caller, the link carries argument expressions in
                            // getFromFunction, and each is evaluated by get in the same function
                            // scope.
                            for (CompostVariable variable : currentVar.getFromFunction.entries) {
                                entries.add(CompostRun.get(variable, useThisFunctionToSet, nodeScript, engine1, context));
                            }
                            // If fewer arguments were evaluated than the caller needs, or it has
                            // no delegate, lastCalculatedVar keeps its old value and the next link
                            // reads from that unchanged value.
                            if (entries.size() >= cd.caller.entryQuantity) {
                                if (cd.caller.delegate != null) {
                                    lastCalculatedVar = cd.caller.delegate.call(new CallerPL(nodeScript.objectScripts, entries, lastCalculatedVar, engine1, context));
                                }
                            }
                        }
                    } else {
                        // At the last link, a CD without a caller stores value through cd.set on
                        // lastCalculatedVar.
                        if (cd.caller == null) {
                            cd.set(nodeScript.objectScripts, lastCalculatedVar, value);
                        } else {
                            List<Variable> entries = new LinkedList<>();
                            for (CompostVariable variable : currentVar.getFromFunction.entries) {
                                // Before evaluation, each named argument link is swapped for the
                                // matching local or, failing that, global, written back into the
                                // argument's own list.
                                if (variable != null) {
                                    // index is advanced for null slots too, so it stays equal to
                                    // the list index used by set().
                                    int index = 0;
                                    for (Variable varr : variable.variables) {
                                        if (varr != null) {
                                            Variable localVarIfThere = varr;
                                            boolean foundInFunction = false;
                                            for (Variable variable2 : useThisFunctionToSet.variables) {
                                                if (variable2.name.equals(localVarIfThere.name)) {
                                                    localVarIfThere = variable2;
                                                    variable.variables.set(index, variable2);
                                                    foundInFunction = true;
                                                }
                                            }
                                            if (!foundInFunction) {
                                                for (Variable variable2 : nodeScript.global_variables) {
                                                    if (variable2.name.equals(localVarIfThere.name)) {
                                                        localVarIfThere = variable2;
                                                        variable.variables.set(index, variable2);
                                                    }
                                                }
                                            }
                                        }
                                        index ++;
                                    }
                                }
                                // Every argument slot adds exactly one entry, even a null one (get
                                // returns null for it), so entries.size() equals the number of
                                // argument expressions.
                                entries.add(CompostRun.get(variable, useThisFunctionToSet, nodeScript, engine1, context));
                            }
                            if (entries.size() >= cd.caller.entryQuantity) {
                                if (cd.caller.delegate != null) {
                                    // The delegate's return value is discarded. With too few
                                    // arguments or no delegate, no call happens and nothing is
                                    // assigned.
                                    cd.caller.delegate.call(new CallerPL(nodeScript.objectScripts, entries, lastCalculatedVar, engine1, context));
                                }
                            }
                        }
                    }
                }
            }
        } else {
            if (compostVar.variables.size() >= 1) {
                boolean foundInFunction = false;
                for (Variable variable : useThisFunctionToSet.variables) {
                    if (variable.name.equals(compostVar.variables.get(0).name)) {
                        compostVar.variables.set(0, variable);
                        foundInFunction = true;
                    }
                }
                if (!foundInFunction) {
                    for (Variable variable : nodeScript.global_variables) {
                        if (variable.name.equals(compostVar.variables.get(0).name)) {
                            compostVar.variables.set(0, variable);
                        }
                    }
                }
                // If no local or global matched, the merge goes to the link already stored in the
                // list; no new local or global is added.
                VariableUtils.mergeVariables(compostVar.variables.get(0), value);
            }
        }
    }

    /**
     * Returns the chain's value, or null when nodeScript, compostVar or its list is null, when the
     * list is empty, when a link before the last yields null, or when the last link has no CD or
     * its caller gets too few arguments.
     */
    public static Variable get(CompostVariable compostVar, Function useThisFunctionToSet, NodeScript nodeScript, Engine engine1, Context context) {
        if (nodeScript == null) {
            System.out.println("CompostRun get(): Fatal Error: Null nodescript.");
            return null;
        }
        if (compostVar == null) {
            return null;
        }
        if (compostVar.variables == null) {
            return null;
        }
        Variable lastCalculatedVar = null;
        List<Variable> variables = compostVar.variables;
        if (variables.size() > 1) {
            for (int x = 0; x < variables.size(); x ++) {
                Variable currentVar = variables.get(x);
                // A null link skips resolution. At the first position it makes lastCalculatedVar
                // null, so the second link returns null.
                if (currentVar != null) {
                    // Resolve by name: function locals, then function entries, then globals
                    Variable localVarIfThere = currentVar;
                    boolean foundInFunction = false;
                    for (Variable variable : useThisFunctionToSet.variables) {
                        if (variable.name.equals(currentVar.name)) {
                            localVarIfThere = variable;
                            variables.set(x, variable);
                            foundInFunction = true;
                        }
                    }
                    if (!foundInFunction) {
                        boolean foundInEntry = false;
                        // Unlike set, get also searches the function's entries. These are checked
                        // only when no local matched, and globals only when neither matched.
                        for (Variable variable : useThisFunctionToSet.getEntries()) {
                            if (variable.name.equals(currentVar.name)) {
                                localVarIfThere = variable;
                                variables.set(x, variable);
                                foundInEntry = true;
                            }
                        }
                        if (!foundInEntry) {
                            for (Variable variable : nodeScript.global_variables) {
                                if (variable.name.equals(currentVar.name)) {
                                    localVarIfThere = variable;
                                    variables.set(x, variable);
                                }
                            }
                        }
                    }
                    currentVar = localVarIfThere;
                }
                CD cd = null;
                if (x > 0) {
                    if (lastCalculatedVar == null) {
                        return null;
                    }
                    if (currentVar.parentToCD == null) {
                        currentVar.parentToCD = CDDic.getCDWithName(
                                lastCalculatedVar.getTypeInterpreter() + "." + currentVar.name
                        );
                    }
                    cd = currentVar.parentToCD;
                } else {
                    lastCalculatedVar = currentVar;
                }
                if (cd != null) {
                    // Stepping works as in set: intermediate links read a member or call a
                    // delegate to move lastCalculatedVar forward.
                    if (x < variables.size() - 1) {
                        if (cd.caller == null) {
                            lastCalculatedVar = cd.get(nodeScript.objectScripts, lastCalculatedVar);
                        } else {
                            List<Variable> entries = new LinkedList<>();
                            for (CompostVariable variable : currentVar.getFromFunction.entries) {
                                entries.add(CompostRun.get(variable, useThisFunctionToSet, nodeScript, engine1, context));
                            }
                            if (entries.size() >= cd.caller.entryQuantity) {
                                if (cd.caller.delegate != null) {
                                    lastCalculatedVar = cd.caller.delegate.call(new CallerPL(nodeScript.objectScripts, entries, lastCalculatedVar, engine1, context));
                                }
                            }
                        }
                    } else {
                        if (cd.caller == null) {
                            // At the last link, a CD without a caller returns the member read
                            // directly.
                            return cd.get(nodeScript.objectScripts, lastCalculatedVar);
                        } else {
                            List<Variable> entries = new LinkedList<>();
                            // A null argument list is allowed here and leaves entries empty, so a
                            // caller whose entryQuantity is zero or less still runs.
                            if (currentVar.getFromFunction.entries != null) {
                                for (CompostVariable variable : currentVar.getFromFunction.entries) {
                                    if (variable != null) {
                                        int index = 0;
                                        for (Variable varr : variable.variables) {
                                            if (varr != null) {
                                                Variable localVarIfThere = varr;
                                                boolean foundInFunction = false;
                                                for (Variable variable2 : useThisFunctionToSet.variables) {
                                                    if (variable2.name.equals(localVarIfThere.name)) {
                                                        localVarIfThere = variable2;
                                                        variable.variables.set(index, variable2);
                                                        foundInFunction = true;
                                                    }
                                                }
                                                if (!foundInFunction) {
                                                    for (Variable variable2 : nodeScript.global_variables) {
                                                        if (variable2.name.equals(localVarIfThere.name)) {
                                                            localVarIfThere = variable2;
                                                            variable.variables.set(index, variable2);
                                                        }
                                                    }
                                                }
                                            }
                                            index ++;
                                        }
                                    }
                                    entries.add(CompostRun.get(variable, useThisFunctionToSet, nodeScript, engine1, context));
                                }
                            }
                            // With too few arguments the call is skipped, the loop then ends, and
                            // null is returned.
                            if (entries.size() >= cd.caller.entryQuantity) {
                                return cd.caller.delegate.call(new CallerPL(nodeScript.objectScripts, entries, lastCalculatedVar, engine1, context));
                            }
                        }
                    }
                }
            }
        } else {
            // A single link is either a call to a script function, marked by (), or a name
            // resolved in the same order as above.
            if (compostVar.variables.size() >= 1) {
                if (compostVar.variables.get(0) != null) {
                    // Any name containing () counts as a call, and every () is removed to get the
                    // function name, so spawn() looks for a function named spawn.
                    if (compostVar.variables.get(0).name.contains("()")) {
                        for (Function function : nodeScript.functions) {
                            if (function.name.equals(compostVar.variables.get(0).name.replace("()", ""))) {
                                List<Variable> entries = new LinkedList<>();
                                for (CompostVariable variable : compostVar.variables.get(0).getFromFunction.entries) {
                                    // Arguments are evaluated in the calling scope,
                                    // useThisFunctionToSet, before the called function runs.
                                    Variable finalVar = CompostRun.get(variable, useThisFunctionToSet, nodeScript, engine1, context);
                                    entries.add(finalVar);
                                }
                                // The first function with a matching name is run and its result
                                // returned. If none matches, the loop ends and the link itself is
                                // returned below.
                                return function.run(entries, engine1, context);
                            }
                        }
                    } else {
                        boolean foundInFunction = false;
                        for (Variable variable : useThisFunctionToSet.variables) {
                            if (variable != null) {
                                if (compostVar.variables.get(0) != null) {
                                    if (variable.name.equals(compostVar.variables.get(0).name)) {
                                        compostVar.variables.set(0, variable);
                                        foundInFunction = true;
                                    }
                                }
                            }
                        }
                        if (!foundInFunction) {
                            boolean foundInEntry = false;
                            for (Variable variable : useThisFunctionToSet.getEntries()) {
                                // NullPointerException is swallowed, so a null entry or a null
                                // name simply fails to match.
                                try {
                                    if (variable.name.equals(compostVar.variables.get(0).name)) {
                                        compostVar.variables.set(0, variable);
                                        foundInEntry = true;
                                    }
                                } catch (NullPointerException ignored) {
                                }
                            }
                            if (!foundInEntry) {
                                for (Variable variable : nodeScript.global_variables) {
                                    if (variable != null) {
                                        if (compostVar.variables.get(0) != null) {
                                            if (variable.name.equals(compostVar.variables.get(0).name)) {
                                                compostVar.variables.set(0, variable);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
               // Returns the resolved variable now in slot 0, or the original link when no name
               // matched; a null slot returns null.
               return compostVar.variables.get(0);
            }
        }
        // Reached when a chain of two or more links finishes without returning, or when the list
        // is empty.
        return null;
    }
}
