/*
 * Holds the output of a MagicScript compilation: the rewritten source and the resulting node
 * scripts, the two @Expose fields that Gson writes out, while plugin_main is transient and not
 * serialized.
 */
package com.lorritro.icescream7.Engines.Engine.MagicScript;

import com.lorritro.icescream7.Engines.Engine.NodeScript.NodeScript;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class MSCompiled implements Serializable {
    @Expose
    public String compiledCode;

    @Expose
    public List<NodeScript> scripts;

    public transient int plugin_main;

    public MSCompiled(String compiledCode) {
        this.compiledCode=compiledCode;
        this.scripts=new LinkedList<NodeScript>();
    }

    public MSCompiled(String compiledCode, List<NodeScript> scripts) {
        this.compiledCode=compiledCode;
        this.scripts=scripts;
    }

    /**
     * Requires scripts to be non-null; changeNulls() runs on each script in list order.
     */
    public void PosCompile() {
        for (NodeScript nodeScript : scripts) {
            nodeScript.changeNulls();
        }
    }
}
