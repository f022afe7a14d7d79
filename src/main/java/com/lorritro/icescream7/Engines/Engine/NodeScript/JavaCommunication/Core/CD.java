/*
 * Wraps a named, typed script value whose reads and writes go to a CDInterface delegate; the
 * second constructor instead takes name and type from a Caller and keeps that Caller.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core;

import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

public class CD{

    public String name;
    public Variable.Type type;
    private CDInterface delegate;
    public Caller caller;

    public CD(String name, Variable.Type type, CDInterface delegate){
        this.delegate=delegate;
        this.name=name;
        this.type=type;
        this.caller=null;
    }

    /**
     * Sets no delegate, so get returns null and set does nothing; a null caller leaves every field
     * null.
     */
    public CD(Caller caller){
        if(caller!=null){
            this.name=caller.name;
            this.type=caller.returnType;
            this.caller=caller;
        }
    }

    /**
     * Forwards to the delegate with the same scripts and parent, or yields null when there is no
     * delegate.
     */
    public Variable get(ObjectScripts objectScripts,Variable parent){
        if(this.delegate !=null){
            return this.delegate.get(objectScripts,parent);
        }
        return null;
    }

    public void set(ObjectScripts objectScripts,Variable parent,Variable data){
        if(this.delegate !=null){
            this.delegate.set(objectScripts,parent,data);
        }
    }

}
