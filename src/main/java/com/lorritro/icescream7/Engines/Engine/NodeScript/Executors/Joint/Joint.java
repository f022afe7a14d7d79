/*
 * Represents one step of a function body, which is a Method (a branch or loop), a Setter or a
 * Return. run dispatches on type: a Method result is passed up, a Setter runs its Worker and lets
 * execution continue, and a Return resolves the worker's variable through CompostRun.get and ends
 * the function. setParents, logDump and changeNulls walk into the nested method or worker. Editor
 * state is kept lazily per joint.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Joint;

import android.content.Context;
import android.util.Log;

import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Function;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Joint.Method.Method;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Joint.Worker.Worker;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostRun;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Utils.FuncReturn;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Joint implements Serializable {

    /**
     * Selects which member run uses: method for Method, and worker for Setter or Return.
     */
    public enum Type
    {
        Method,
        Setter,
        Return
    }
    //Temp variable
    public transient Joint parent;
    //Vars
    @Expose
    public Type type;
    @Expose
    public Method method;
    @Expose
    public Worker worker; //for setter or return
    @Expose
    private Editor editor;


    public Joint(Method m)
    {
        this.method = m;
        this.type = Type.Method;
    }

    /**
     * A joint built from only a worker is a Setter; use the two-argument form for Return.
     */
    public Joint(Worker w)
    {
        this.worker = w;
        this.type = Type.Setter;
    }

    public Joint(Worker w, Type ret)
    {
        this.worker = w;
        this.type = ret;
    }

    /**
     * Returns null to let Function.run continue, and non-null to stop it. A joint whose type does
     * not match its non-null member, such as a Setter with no worker, does nothing and returns
     * null.
     */
    public FuncReturn run(int line, Function func, Engine engine, Context context)
    {
        if (this.type == Type.Method && this.method != null)
        {
            FuncReturn result = this.method.run(line, func, engine, context);
            if(result != null){
                return result;
            }
        }
        else if(this.type == Type.Setter && this.worker != null){
            this.worker.run(line, func, engine, context);
        }
        else if(this.type == Type.Return && this.worker != null){
            // Always returns a non-null FuncReturn, even when the resolved variable is null, so
            // the enclosing function stops here.
            return new FuncReturn(CompostRun.get(this.worker.variable, func, this.worker.nodeScript, engine, context));
        }

        return null;
    }

    /**
     * The method receives both the incoming parent and this joint.
     */
    public void setParents(Joint parent)
    {
        this.parent = parent;
        if(this.method != null)
            this.method.setParents(parent, this);
    }

    /**
     * Nested parts are logged two levels deeper, because the "....CONDITION", "....FOR" or branch
     * header takes one level. A worker is shown as variable, "=", toVariable, then operator and
     * toVariable2 when present.
     */
    public void logDump(int deepth)
    {
        String space="";
        for(int x=0;x<deepth;x++)
            space += "....";

        if(this.method != null)
        {
            Log.d("SCRIPT DUMP", space+"METHOD ");
            if(this.method.type == Method.Type.Condition)
            {
                Log.d("SCRIPT DUMP", space+"....CONDITION");
                if(this.method.condition != null)
                {
                    if(this.method.condition.variable != null)
                        this.method.condition.variable.logDump(deepth+2);
                    Log.d("SCRIPT DUMP", space+"........"+this.method.condition.comparator);
                    if(this.method.condition.compare != null)
                        this.method.condition.compare.logDump(deepth+2);

                }

            }
            if(this.method.type == Method.Type.For)
            {
                Log.d("SCRIPT DUMP", space+"....FOR");
                if(this.method.jointFor != null)
                {
                    if(this.method.jointFor.first != null)
                        this.method.jointFor.first.logDump(deepth+2);
                    if(this.method.jointFor.second != null)
                        this.method.jointFor.second.logDump(deepth+2);
                }
            }
            if(this.method.trueJ != null){
                Log.d("SCRIPT DUMP", space+"....ON TRUE");
                for(Joint j : this.method.trueJ)
                {j.logDump(deepth+2);}
            }
            if(this.method.falseJ != null) {
                Log.d("SCRIPT DUMP", space + "....ON FALSE");
                for (Joint j : this.method.falseJ) {
                    j.logDump(deepth + 2);
                }
            }
        }
        if(this.worker != null)
        {

            Log.d("SCRIPT DUMP", space+"type "+this.type+" WORKER "+this.worker.type);
            if(this.worker.variable != null)
                this.worker.variable.logDump(deepth+1);

            Log.d("SCRIPT DUMP", space+"....=");
            if(this.worker.toVariable != null)
                this.worker.toVariable.logDump(deepth+1);
            if(this.worker.toVariable2 != null){
                Log.d("SCRIPT DUMP", space+this.worker.operator+"");
                this.worker.toVariable2.logDump(deepth+1);
            }

        }
    }

    /**
     * Forwards to whichever of worker and method is set; a joint can hold both.
     */
    public void changeNulls()
    {
        if(this.worker != null)
        {
            this.worker.changeNulls();
        }

        if(this.method != null)
        {
            this.method.changeNulls();
        }
    }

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
