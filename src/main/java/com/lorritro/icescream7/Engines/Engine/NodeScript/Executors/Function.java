/*
 * Holds one script function: its local variables, its ordered entry parameters and a list of Joint
 * steps run in order. run merges the caller's arguments into the entries, then runs each Joint
 * with its index until one produces a FuncReturn, whose variable becomes the result. changeNulls,
 * setParents and logDump each walk the same joint list. Editor state is created lazily on each
 * function.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.Executors;

import android.content.Context;
import android.util.Log;

import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Joint.Joint;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.VariableUtils;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Utils.FuncReturn;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Function implements Serializable {

    @Expose
    public List<Variable> variables;
    @Expose
    public String name;
    @Expose
    public List<Joint> joins;
    @Expose
    public List<Variable> entries;
    @Expose
    private Editor editor;

    public Function(String func_name)
    {
        variables = new LinkedList<>();
        joins = new LinkedList<>();
        entries = new LinkedList<>();
        this.name = func_name;
    }

    /**
     * Stops at the first Joint that returns a non-null FuncReturn, so a Return joint ends the
     * function even when the variable it carries is null. If every joint returns null, the
     * function yields null. Merged arguments are written into the stored entries, so they remain
     * there after the call.
     */
    public Variable run(List<Variable> entries, Engine engine, Context context)
    {
        if(entries != null)
            this.mergeEntries(entries);
        int x = 0;
        for(Joint j : this.joins)
        {
            FuncReturn result = j.run(x, this, engine, context);
            if(result != null)
            {
                return result.getVariable();
            }
            x++;
        }
        return null;
    }

    /**
     * Combines arguments by position: entry i becomes VariableUtils.mergeVariables(entry, argument
     * i) when argument i exists and is not null. Example: with three entries and arguments [a,
     * null], entry 0 is merged with a, entries 1 and 2 stay as they were, and any surplus
     * arguments are ignored.
     */
    private void mergeEntries(List<Variable> entries)
    {
        int x=0;
        for(Variable v : this.getEntries())
        {
            if(entries.size() > x)
            {
                if(entries.get(x) != null)
                    this.getEntries().set(x, VariableUtils.mergeVariables(v, entries.get(x)));
            }
            x++;
        }
    }

    public void setParents()
    {
        for(Joint j:joins)
            j.setParents(null);
    }

    /**
     * Overwrites the slot of each NULL-typed item with null during the loop and removes all null
     * elements afterwards. set leaves the list size unchanged, whereas removing inside the
     * for-each would break its iterator. Every element must be non-null beforehand, because v.type
     * is read.
     */
    public void changeNulls()
    {

        int x=0;
        for(Variable v:this.variables)
        {

            if(v.type == Variable.Type.NULL)
            {
                this.variables.set(x, null);
            }
            x++;
        }
        this.variables.removeAll(Collections.singleton(null));
        x=0;
        for(Variable v:this.entries)
        {
            if(v.type == Variable.Type.NULL)
            {
                this.entries.set(x, null);
            }
            x++;
        }
        this.entries.removeAll(Collections.singleton(null));

        for(Joint j : this.joins)
            j.changeNulls();
    }

    /**
     * Each depth level adds four dots of indentation, and joints are logged one level deeper.
     */
    public void logDump(int deepth)
    {
        String space="";
        for(int x=0;x<deepth;x++)
            space += "....";
        Log.d("SCRIPT DUMP", space + "FUNCTION " + this.name);

        for(Variable v : this.getEntries())
            Log.d("SCRIPT DUMP", space+"ENTRY VAR: NAME ("+v.name+") TYPE ("+v.type+")");

        for(Variable v : this.variables)
            Log.d("SCRIPT DUMP", space+"VAR: NAME ("+v.name+") TYPE ("+v.type+") VALUE "+v.toString());
        for(Joint j : this.joins)
        {
            j.logDump(deepth+1);
        }
    }

    /**
     * Recreates the list if the field is null, so callers never receive null.
     */
    public List<Variable> getEntries()
    {
        if(this.entries == null)
            this.entries = new LinkedList<>();
        return this.entries;
    }

    /**
     * Creates the editor on first use and overwrites its depth on every call.
     */
    public Editor getEditor(int depth)
    {
        if(editor == null)
            editor = new Editor();
        editor.depth = depth;
        return editor;
    }

    public Editor getEditor()
    {
        if(editor == null)
            editor = new Editor();
        return editor;
    }
}
