/*
 * Provides NodeScript's File object. dictionary holds toString() and fromString(), which read and
 * write the path string kept in a File variable's str_value, and constructors holds File().
 * initInterpreteList must run before either table is used, since it fills dictionary and then
 * calls getConstructors.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;

import java.util.ArrayList;
import java.util.List;

public class MagicFile {

    public static CD[] dictionary;
    /**
     * Kept as a List, unlike dictionary, and filled only by getConstructors.
     */
    public static List<CD> constructors;

    public static void initInterpreteList()
    {
        List<CD> callers = new ArrayList<>();

        callers.add(new CD(new Caller("toString()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {

                // Both checks log and return null, so toString() yields a value only when invoked
                // on a File variable.
                if(caller.getParent()==null) {
                    Core.console.LogError("NS Error: Calling toString() on a null File");
                    return null;
                }

                if(caller.getParent().type!= Variable.Type.File) {
                    Core.console.LogError("NS Error: Calling toString() on a variable that is not a File");
                    return null;
                }

                // Wraps the string in a new String Variable, so assigning to the result's
                // str_value later does not change the File.
                return new Variable("",caller.getParent().str_value);

            }
        }, 1, Variable.Type.String)));


        callers.add(new CD(new Caller("fromString()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {


                // The argument is checked before the parent, so a null argument is reported first.
                // Every path in this call returns null; its only effect is the update of the
                // parent's str_value.
                if(caller.getVariables().get(0)==null) {
                    Core.console.LogError("NS Error: fromString() was called with the 0 variable null");
                    return null;
                }

                if(caller.getParent()==null) {
                    Core.console.LogError("NS Error: Calling fromString() on a null File");
                    return null;
                }

                if(caller.getParent().type!= Variable.Type.File) {
                    Core.console.LogError("NS Error: Calling fromString() on a variable that is not a File");
                    return null;
                }

                // A non-String argument leaves the File's string unchanged and only logs an error.
                if(caller.getVariables().get(0).type== Variable.Type.String) caller.getParent().str_value = caller.getVariables().get(0).str_value;
                else Core.console.LogError("NS Error: Calling fromString() needs a String variable");


                return null;

            }
        }, 1, Variable.Type.Boolean)));






        dictionary = callers.toArray(dictionary = new CD[callers.size()]);

        getConstructors();

    }


    public static void getConstructors()
    {
        List<CD> callers = new ArrayList<>();

        callers.add(new CD(new Caller("File()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {

                // File() only builds a File when called on the New-typed Variable that ITsMagic's
                // "new" property returns; any other parent, or none, gets null.
                if(caller.getParent()==null||caller.getParent().type!= Variable.Type.New)
                    return null;

                return new Variable("", Variable.Type.File);

            }
        }, 0, Variable.Type.File)));

        // Replaces any previous list, so repeated initialisation does not accumulate duplicate
        // constructors.
        constructors = callers;

    }

}
