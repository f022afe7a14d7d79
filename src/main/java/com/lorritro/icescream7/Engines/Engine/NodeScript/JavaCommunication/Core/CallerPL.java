/*
 * Bundles what a CallerInterface call receives: the argument list, the parent value, the object's
 * scripts, the engine and the Android Context. All fields are final and set once in the
 * constructor.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core;

import android.content.Context;

import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

import java.util.List;

public class CallerPL {

    private final ObjectScripts objectScripts;
    private final List<Variable> variables;
    private final Variable parent;
    private final Engine engine;
    private final Context context;

    public CallerPL(ObjectScripts objectScripts,List<Variable> data, Variable parent,Engine engine,Context context){
        this.objectScripts=objectScripts;
        this.variables=data;
        this.parent=parent;
        this.engine=engine;
        this.context=context;
    }

    public ObjectScripts getObjectScripts() {
        return objectScripts;
    }

    /**
     * Returns the same list reference the constructor stored, so changes through it reach the
     * passed-in list.
     */
    public List<Variable> getVariables() {
        return variables;
    }

    public Variable getParent() {
        return parent;
    }

    public Engine getEngine() {
        return engine;
    }

    public Context getContext() {
        return context;
    }
}
