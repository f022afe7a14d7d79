/*
 * Holds a named 2D vector and registers its node-script bindings: a read-only "value" field entry
 * and an "Axis()" constructor entry. Calling initInterpreteList fills the static dictionary and
 * then calls getConstructors, so one call sets up both static tables. toJAVARuntime creates one
 * wrapper per instance on first use and caches it. Only name carries the Gson @Expose mark.
 */
package com.lorritro.icescream7.Engines.Input.VOS;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Axis implements Serializable
{
    @Expose
    public String name;
    public Vector2 value;

    JAVARuntime.Axis run;

    public Axis(String name)
    {
        this.name = name;
        // Gives a fresh Vector2 so that value is not null after this constructor.
        this.value = new Vector2();
    }

    public Axis(String name, Vector2 value)
    {
        this.name = name;
        // Stores the given reference as is, so the caller and this Axis share one vector; a null
        // argument is kept.
        this.value = value;
    }

    public JAVARuntime.Axis toJAVARuntime()
    {
        // The first call builds the wrapper around this Axis; every later call returns that same
        // cached object.
        return this.run == null ? this.run = new JAVARuntime.Axis(this) : this.run;
    }

    public static CD[] dictionary;
    public static void initInterpreteList()
    {
        List<CD> list = new ArrayList<>();

        // The getter only answers when enter is of type Axis with a non-null axis_value. Otherwise
        // it logs an error and returns null, so callers must handle null.
        list.add(new CD("value", Variable.Type.Vector2, new CDInterface() {
            @Override
            public Variable get(ObjectScripts reference, Variable enter) {
                if(enter.type == Variable.Type.Axis)
                {
                    if(enter.axis_value != null)
                    {
                        return new Variable("_nv", enter.axis_value.value);
                    }
                    else Core.console.LogError("NS Fatal error: Trying to get value on a null Axis.");
                }
                else
                {
                    Core.console.LogError("INVALID VARIABLE TYPE " + enter.name);
                }
                return null;
            }

            // The setter body is empty, so script assignments to value change nothing and log
            // nothing.
            @Override
            public void set(ObjectScripts reference, Variable enter, Variable value) {

            }
        }));

        dictionary = new CD[list.size()];
        dictionary = list.toArray(dictionary);
        // initInterpreteList always rebuilds constructors as its last step.
        getConstructors();
    }

    public static List<CD> constructors;
    public static void getConstructors()
    {
        // A new list is made on each call, so repeated calls replace the entries instead of adding
        // duplicates.
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("Axis()", new CallerInterface() {
            @Override
            public Variable call(CallerPL payload) {
                // Yields a new Axis with an empty name and a fresh vector only when the parent
                // variable is of type New; any other call returns null.
                if(payload.getParent() != null && payload.getParent().type == Variable.Type.New)
                {
                    return new Variable("", new Axis(""));
                }
                return null;
            }
        }, 0, Variable.Type.Axis)));
    }
}
