/*
 * Contract a CD delegate fulfils: get reads a value for the given scripts and parent, and set
 * writes one.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core;

import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

public interface CDInterface {

    public Variable get(ObjectScripts scripts, Variable parent);
    public void set(ObjectScripts scripts, Variable parent, Variable variable);

}
