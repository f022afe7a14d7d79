/*
 * Saved record of one script attached to an object: where its file lives, whether it is enabled,
 * the values of its global variables and its editor state, all marked @Expose for JSON; clone
 * gives a copy whose variables are cloned one by one.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts;

import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AttachedScripts implements Serializable {

    @Expose
    public String folder;
    @Expose
    public String fileName;
    @Expose
    public boolean enabled;
    @Expose
    public List<Variable> global_variables;
    @Expose
    public Editor editor;

    public AttachedScripts(String folder, String fileName, boolean enabled, List<Variable> global_variables){
        this.folder = folder;
        this.fileName = fileName;
        this.enabled = enabled;
        this.global_variables = global_variables;
    }


    /**
     * The copy starts without an editor.
     */
    public AttachedScripts clone() {
        return new AttachedScripts(folder, fileName, enabled, cloneGV());
    }

    /**
     * A null variable list is first replaced by an empty one, so the call also initialises the
     * field; null entries are skipped in the copy.
     */
    public List<Variable> cloneGV() {

        List<Variable> nl = new LinkedList<>();


        if(global_variables == null)
            global_variables = new ArrayList<>();

        for(Variable variable : global_variables) {
            if(variable != null)
                nl.add(variable.clone());
        }

        return  nl;
    }

    public Editor getEditor() {
        if(editor == null)
            editor = new Editor();
        return editor;
    }
}
