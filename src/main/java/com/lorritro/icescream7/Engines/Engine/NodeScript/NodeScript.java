/*
 * Holds one script at run time: the serialized global variables and functions (the @Expose fields)
 * plus transient references that are resolved after loading. reloadBehaviours points the joints
 * back at this script and installs the built-in variables, and getUpdateFunc picks the lifecycle
 * functions by name according to the script type. Run is then called repeatedly: it runs start
 * once, then update or disabled-update, and two timed hooks driven by accumulators of scaled delta
 * time. A static dictionary exposes getVariable() and setVariable() callers that read or merge
 * another script's globals by name.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript;

import android.content.Context;
import android.util.Log;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Function;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Joint.Joint;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Joint.Method.Method;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.VariableUtils;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.Time;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.RandomF;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NodeScript implements Serializable
{

    @Expose
    public List<Variable> global_variables = new LinkedList<>();
    @Expose
    public List<Function> functions = new LinkedList<>();
    /**
     * Owner of this script; its gameObject is bound to the MyObject/myObject built-in, and a fresh
     * GameObject is used when it is null.
     */
    public transient ObjectScripts objectScripts;
    /**
     * Hook references filled by getUpdateFunc; a null hook is simply skipped in Run.
     */
    public transient Function updateFunction = null;
    public transient Function disabledUpdateFunction = null;
    public transient Function startFunction = null;
    /**
     * Set after the first updating call, whether or not a start function exists. Being transient,
     * it is false again on a copy loaded from JSON.
     */
    public transient boolean startRunned = false;

    public transient Function oncePerSecond = null;
    public transient Function twicePerSecond = null;

    /**
     * Timed-hook accumulators in scaled seconds. A hook fires only on a call where its accumulator
     * is exactly 0, which happens after it wraps back to 0.
     */
    public transient float oncePS = 0;
    public transient float twicePS = 0;
    @Expose
    public String fileName;
    @Expose
    public String folder;
    @Expose
    public boolean enabled;

    /**
     * Selects the naming convention and built-in set; it is transient, so it stays null until
     * reloadBehaviours sets it.
     */
    public transient Type type;

    public NodeScript() { }

    public NodeScript(ObjectScripts _objectScripts) { objectScripts = _objectScripts; }

    /**
     * Plugin scripts only refresh their built-ins here and run no function. For the other types,
     * an updating call on an enabled script runs start once and then update. A non-updating call
     * runs disabledUpdate instead. The timed hooks are checked on every call regardless of
     * enabled.
     */
    public void Run(Engine engine, Context context, boolean update)
    {
        // A disabled script is treated as a non-updating call, which routes it to
        // disabledUpdateFunction below.
        if (update && !enabled)
            update = false;

        if (type == Type.Plugin)
            setBehaviourVariablesP();
        else {

            //if enabled

            if (update) {

                if (!startRunned) {
                    // Both accumulators start from RandomF.Range(0, 1) rather than 0, so the first
                    // timed firing waits for a wrap.
                    oncePS = RandomF.Range(0, 1);
                    twicePS = RandomF.Range(0, 1);

                    // Built-ins are re-applied just before start, so start sees the current owner
                    // object.
                    if (type == Type.NodeScript)
                        setBehaviourVariablesNS();
                    else if (type == Type.MagicScript)
                        setBehaviourVariablesMS();
                    else if (type == Type.Plugin)
                        setBehaviourVariablesP();

                    if (startFunction != null)
                        startFunction.run(null, engine, context);

                    startRunned = true;
                }

                if (updateFunction != null) {
                    updateFunction.run(null, engine, context);
                }
            }

            //if disabled but has active methods
            if (disabledUpdateFunction != null && !update) {

                disabledUpdateFunction.run(null, engine, context);
            }

            // oncePS must be exactly 0 to fire. With a delta of 0.3 the values go 0 (fires), 0.3,
            // 0.6, 0.9, then 1.2, which resets to 0, so the hook fires again on the fifth call.
            if (oncePS == 0) {
                if (oncePerSecond != null) {
                    oncePerSecond.run(null, engine, context);
                }
            }

            if (twicePS == 0) {
                if (twicePerSecond != null) {
                    twicePerSecond.run(null, engine, context);
                }
            }

            // Accumulation happens after the checks, so a value reset to 0 below fires on the next
            // call, not this one.
            oncePS += Time.getScaledDeltaTime() * 1;

            if (oncePS >= 1)
                oncePS = 0;

            twicePS += Time.getScaledDeltaTime() * 1;

            // The half-second wrap makes twicePerSecond fire about twice per scaled second. With a
            // delta of 0.2 it fires on calls 1 and 4: 0, then 0.2, then 0.4, then 0.6, which
            // resets to 0.
            if (twicePS >= 0.5)
                twicePS = 0;
        }
    }

    /**
     * Marks every non-null user global as editable, then ensures three built-ins with capitalised
     * names exist: ITsMagic, MyObject and Math. Missing ones are created and inserted at indices
     * 0, 1 and 2. Existing ones are forced back to the built-in type and made non-editable. The
     * editable pass runs first, so the built-ins end up non-editable.
     */
    public void setBehaviourVariablesNS() {

        if (global_variables != null && global_variables.size() > 0)
        {
            for (int x = 0;x < global_variables.size();x++)
            {
                if (global_variables.get(x) != null)
                {
                    global_variables.get(x).editableInNSE = true;
                    global_variables.get(x).nonEditableNote = "";
                }
            }
        }

        // Lookup is case-sensitive, so a MagicScript-style "itsMagic" is not found here and a
        // separate ITsMagic is added.
        Variable itsmagic =  getVariable("ITsMagic");

        if (itsmagic == null) {
            itsmagic = new Variable("ITsMagic", Variable.Type.ITsMagic);
            itsmagic.editableInNSE = false;
            itsmagic.nonEditableNote = "Engine functions.";
            global_variables.add(0, itsmagic);
        }
        else
        {
            itsmagic.type = Variable.Type.ITsMagic;
            itsmagic.editableInNSE = false;
            itsmagic.nonEditableNote = "Engine functions.";
        }

        Variable myGameObject = getVariable("MyObject");

        if (myGameObject == null) {
            if (objectScripts != null)
                myGameObject = new Variable("MyObject", objectScripts.gameObject);
            else
                myGameObject = new Variable("MyObject", new GameObject());
            myGameObject.editableInNSE = false;
            myGameObject.nonEditableNote = "The object scripts its attached to.";
            // Inserting at 1 needs at least one entry in the list, which the ITsMagic step above
            // guarantees. Math's insert at 2 likewise relies on both earlier built-ins being
            // present.
            global_variables.add(1, myGameObject);
        }
        else
        {
            // An existing MyObject is rebound on every call, so its value follows the current
            // objectScripts rather than whatever was loaded.
            if (objectScripts != null)
                myGameObject.gameObject_value = objectScripts.gameObject;
            else
                myGameObject.gameObject_value = new GameObject();

            myGameObject.editableInNSE = false;
            myGameObject.nonEditableNote = "The object scripts its attached to.";
        }

        Variable m =  getVariable("Math");

        if (m == null) {
            m = new Variable("Math", Variable.Type.Math);
            m.editableInNSE = false;
            m.nonEditableNote = "Math operations.";
            global_variables.add(2, m);
        }
        else
        {
            m.type = Variable.Type.Math;
            m.editableInNSE = false;
            m.nonEditableNote = "Math operations.";
        }

    }

    /**
     * Installs the same three built-ins under lower-camel names: itsMagic, myObject and math.
     * Unlike the NS version, it leaves the editable flag of user globals alone, because
     * getUpdateFuncMS sets that flag.
     */
    public void setBehaviourVariablesMS() {
        Variable itsmagic =   getVariable("itsMagic");

        if (itsmagic == null) {
            itsmagic = new Variable("itsMagic", Variable.Type.ITsMagic);
            itsmagic.editableInNSE = false;
            itsmagic.nonEditableNote = "Engine functions.";
            global_variables.add(0, itsmagic);
        }
        else
        {
            itsmagic.type = Variable.Type.ITsMagic;
            itsmagic.editableInNSE = false;
            itsmagic.nonEditableNote = "Engine functions.";
        }

        Variable myGameObject =   getVariable("myObject");

        if (myGameObject == null) {
            if (objectScripts != null)
                myGameObject = new Variable("myObject", objectScripts.gameObject);
            else
                myGameObject = new Variable("myObject", new GameObject());
            myGameObject.editableInNSE = false;
            myGameObject.nonEditableNote = "The object scripts its attached to.";
            global_variables.add(1, myGameObject);
        }
        else
        {
            if (objectScripts != null)
                myGameObject.gameObject_value = objectScripts.gameObject;
            else
                myGameObject.gameObject_value = new GameObject();

            myGameObject.editableInNSE = false;
            myGameObject.nonEditableNote = "The object scripts its attached to.";
        }

        Variable m =   getVariable("math");

        if (m == null) {
            m = new Variable("math", Variable.Type.Math);
            m.editableInNSE = false;
            m.nonEditableNote = "Math operations.";
            global_variables.add(2, m);
        }
        else
        {
            m.type = Variable.Type.Math;
            m.editableInNSE = false;
            m.nonEditableNote = "Math operations.";
        }
    }

    /**
     * Plugins get only itsMagic and math, with no object variable, and the missing ones are
     * appended at the end rather than inserted at the front.
     */
    public void setBehaviourVariablesP() {
        Variable itsmagic =  getVariable("itsMagic");

        if (itsmagic == null) {
            itsmagic = new Variable("itsMagic", Variable.Type.ITsMagic);
            itsmagic.editableInNSE = false;
            itsmagic.nonEditableNote = "Engine functions.";
            global_variables.add( itsmagic);
        }
        else
        {
            itsmagic.type = Variable.Type.ITsMagic;
            itsmagic.editableInNSE = false;
            itsmagic.nonEditableNote = "Engine functions.";
        }

        Variable m =   getVariable("math");

        if (m == null) {
            m = new Variable("math", Variable.Type.Math);
            m.editableInNSE = false;
            m.nonEditableNote = "Math operations.";
            global_variables.add( m);
        }
        else
        {
            m.type = Variable.Type.Math;
            m.editableInNSE = false;
            m.nonEditableNote = "Math operations.";
        }
    }

    /**
     * Dispatches on type; a null type resolves no hooks.
     */
    public void   getUpdateFunc() {

        if (type == Type.NodeScript)
            getUpdateFuncNS();
        else if (type == Type.MagicScript)
            getUpdateFuncMS();
        else if (type == Type.Plugin)
            getUpdateFuncP();
    }

    /**
     * Picks hooks by exact capitalised names, and the last function with a given name wins. Fields
     * are not cleared first, so a hook found earlier stays set. If Update or Start is missing, an
     * empty one is added and the scan repeats, which means at most two extra passes before the
     * built-ins are installed.
     */
    private void  getUpdateFuncNS() {
        for (Function func : functions) {
            if (func != null) {
                switch (func.name) {
                    case "Update":
                        updateFunction = func;
                        break;
                    case "DisabledUpdate":
                        disabledUpdateFunction = func;
                        break;
                    case "Start":
                        startFunction = func;
                        break;
                    case "OncePerSecond":
                        oncePerSecond = func;
                        break;
                    case "TwicePerSecond":
                        twicePerSecond = func;
                        break;
                }
            }
        }

        if (updateFunction == null)  {
            functions.add(new Function("Update"));
            getUpdateFuncNS();
            return;
        }

        if (startFunction == null)  {
            functions.add(new Function("Start"));
            getUpdateFuncNS();
            return;
        }

        setBehaviourVariablesNS();
    }

    /**
     * Matches the lower-camel names repeat, disabledRepeat, start, oncePerSecond and
     * twicePerSecond. Unlike the NS version, it creates nothing when a name is missing.
     */
    private void  getUpdateFuncMS() {
        for (Function func : functions) {
            if (func != null) {

                if (func.name.equals("repeat"))
                    updateFunction = func;
                else  if (func.name.equals("disabledRepeat"))
                    disabledUpdateFunction = func;
                else  if (func.name.equals("start"))
                    startFunction = func;
                else  if (func.name.equals("oncePerSecond"))
                    oncePerSecond = func;
                else  if (func.name.equals("twicePerSecond"))
                    twicePerSecond = func;
            }
        }

        // Every global entry must be non-null here, because the flag is set on each one without a
        // check.
        for (Variable var:global_variables)
        {
            var.editableInNSE = true;
        }

        setBehaviourVariablesMS();
    }

    /**
     * Only a function named main is recognised, and it is stored as startFunction. Run's plugin
     * branch does not invoke it.
     */
    private void  getUpdateFuncP() {
        for (Function func : functions) {
            if (func != null) {

                if (func.name.equals("main"))
                    startFunction = func;

            }
        }

        for (Variable var:global_variables)
        {
            var.editableInNSE = true;
        }

        setBehaviourVariablesP();
    }

    /**
     * objectScripts and type are transient, so they stay null after JSON loading until this method
     * sets them. It then points every joint helper in each function at this script and installs
     * the built-ins. It does not choose the hook functions; getUpdateFunc does that.
     */
    public void reloadBehaviours(ObjectScripts script, Type type)
    {
        objectScripts = script;
        this.type = type;

        for (Function func : functions)
        {
            scannerFunction(func);
        }

        if (type == NodeScript.Type.NodeScript)
            setBehaviourVariablesNS();
        else if (type == NodeScript.Type.MagicScript)
            setBehaviourVariablesMS();
        else if (type == NodeScript.Type.Plugin)
            setBehaviourVariablesP();
    }

    private void scannerFunction(Function func)
    {
        for (Joint joins : func.joins)
        {
            scannerJoints(joins);
        }
    }

    /**
     * Walks the tree recursively: method joints descend into both their trueJ and falseJ lists, so
     * nested branches at any depth are linked. A Condition method needs a non-null condition, and
     * a For method needs a non-null jointFor.
     */
    private void scannerJoints(Joint joint)
    {
        if (joint.type == Joint.Type.Setter || joint.type == Joint.Type.Return)
        {
            if (joint.worker != null)
                joint.worker.nodeScript = this;
        }
        else if (joint.type == Joint.Type.Method)
        {
            if (joint.method.type == Method.Type.Condition)
            {
                joint.method.condition.nodeScript = this;
            }
            else if (joint.method.type == Method.Type.For)
            {
                joint.method.jointFor.nodeScript = this;
            }

            //if this is a conditional joint
            if (joint.method.trueJ != null)
            {
                for (Joint tje:joint.method.trueJ)
                {
                    scannerJoints(tje);
                }
            }

            if (joint.method.falseJ != null)
            {
                for (Joint tje:joint.method.falseJ)
                {
                    scannerJoints(tje);
                }
            }

        }
    }

    /**
     * Removes variables in two steps: NULL-typed entries are first replaced in place, because set
     * does not change the list's structure and so does not break the for-each iterator, as remove
     * would. All the nulls are then dropped together. For example, [a:NULL, b:Int] becomes [null,
     * b] and then [b]. Each function then cleans its own variables.
     */
    public void changeNulls()
    {
        int x = 0;

        for (Variable var:global_variables)
        {
            if (var.type == Variable.Type.NULL)
                global_variables.set(x,null);
            x++;
        }

        global_variables.removeAll(Collections.singleton(null));

        for (Function function: functions)
        {
            function.changeNulls();
        }
    }

    public void setVariable(String name, Variable replace)
    {
        for (Variable var:global_variables)
        {
            if (var.name.equals(name))
                ; //todo
        }
    }

    /**
     * Returns the first global whose name matches exactly, case included, or null. The NS and MS
     * built-ins differ only in case, so "math" does not find "Math".
     */
    public Variable getVariable(String name)
    {
        Variable returnBV = null;

        for (Variable var:global_variables)
        {
            if (var.name.equals(name))
            {
                return var;
            }
        }

        return returnBV;
    }

    /**
     * Since Update and Start are among the five functions added, getUpdateFuncNS resolves them
     * without adding anything more.
     */
    public void createDefaultNS()
    {
        functions.add(new Function("Start"));
        functions.add(new Function("Update"));
        functions.add(new Function("DisabledUpdate"));
        functions.add(new Function("OncePerSecond"));
        functions.add(new Function("TwicePerSecond"));
        getUpdateFuncNS();
    }

    /**
     * Rebuilds the script from the JSON returned by Core.classExporter.loadJson(folder, fileName),
     * not from memory, so in-memory changes since that JSON was written are not in the copy. Gson
     * skips transient fields, so type, the owner and the hooks come back unset. Malformed JSON
     * prints a stack trace and yields null.
     */
    public NodeScript clone(Context context)
    {
        try {
            NodeScript cloned = new Gson().fromJson(Core.classExporter.loadJson(folder, fileName, context), NodeScript.class);
            return cloned;

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Afterwards global_variables and functions are null, so the instance must not be run or
     * searched again.
     */
    public void TurnGarbage()
    {
        objectScripts = null;
        updateFunction = null;
        startFunction = null;
        global_variables.clear();
        global_variables = null;
        functions.clear();
        functions = null;
        fileName = null;
        folder = null;
    }

    /**
     * Indents with four dots per level, logs globals at this level, and logs each function one
     * level deeper.
     */
    public void logDump(int level)
    {
        String tab = "";

        for (int x = 0;x < level;x++)
            tab += "....";

        Log.d("SCRIPT DUMP",tab + "SCRIPT ");
        for (Variable variable:global_variables)
        {
            Log.d("SCRIPT DUMP",tab + "GLOBAL VAR: NAME (" + variable.name + ") TYPE (" + variable.type + ")");
        }

        for (Function function:functions)
        {
            function.logDump(level+1);
        }
    }

    public enum Type { MagicScript, NodeScript, Plugin }

    /**
     * Stays null until initInterpreteList has run.
     */
    public static CD[] dictionary;

    /**
     * Builds two script-callable entries. getVariable() returns the global named by argument 0
     * from the parent variable's script. setVariable() merges argument 1 into the globals of that
     * name. A bad call logs an error and returns null.
     */
    public static void initInterpreteList()
    {
        List<CD> l = new ArrayList<>();

        l.add(new CD(new Caller("getVariable()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {

                // Argument 0 is checked first, then parent non-null, parent script non-null,
                // parent type NodeScript, and argument type String. A parent whose type is not
                // NodeScript returns null without logging anything.
                if (caller.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: getVariable() was called with the 0 variable null");
                    return null;
                }

                if (caller.getParent() != null) {

                    if (caller.getParent().nodeScript_value != null) {
                        if (caller.getParent().type == Variable.Type.NodeScript) {

                            if (caller.getVariables().get(0).type == Variable.Type.String) {

                                for (Variable variable : caller.getParent().nodeScript_value.global_variables) {
                                    // Names that are null or empty are skipped, and the first
                                    // exact match is returned.
                                    if (variable.name != null && !variable.name.isEmpty()) {
                                        if (variable.name.equals(caller.getVariables().get(0).str_value)) {
                                            return variable;
                                        }
                                    }
                                }
                            } else
                                Core.console.LogError("NS Error: getVariable() needs a String first variable");
                        }
                    } else
                        Core.console.LogError("NS Error: Calling getVariable() on a null Script");
                } else
                    Core.console.LogError("NS Error: Calling getVariable() on a null material");

                return null;
            }
        }, 1, Variable.Type.Boolean)));

        l.add(new CD(new Caller("setVariable()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {

                if (caller.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: setVariable() was called with the 0 variable null");
                    return null;
                }

                if (caller.getParent() != null) {

                    if (caller.getParent().nodeScript_value != null) {
                        if (caller.getParent().type == Variable.Type.NodeScript) {

                            if (caller.getVariables().get(0).type == Variable.Type.String) {

                                // Unlike getVariable, this loop does not stop at a match, so every
                                // global with that name receives the merge. The call then returns
                                // null.
                                for (Variable variable : caller.getParent().nodeScript_value.global_variables) {
                                    if (variable.name != null && !variable.name.isEmpty()) {
                                        if (variable.name.equals(caller.getVariables().get(0).str_value)) {
                                            VariableUtils.mergeVariables(variable, caller.getVariables().get(1));
                                        }
                                    }
                                }
                            } else
                                Core.console.LogError("NS Error: setVariable() needs a String first variable");
                        }
                    } else
                        Core.console.LogError("NS Error: Calling setVariable() on a null Script");
                } else
                    Core.console.LogError("NS Error: Calling setVariable() on a null material");

                return null;
            }
        }, 2, Variable.Type.Boolean)));

        // The inner assignment sizes an array to the list, toArray copies the entries into it, and
        // the result is stored as the dictionary.
        dictionary =l.toArray(dictionary = new CD[l.size()]);
    }
}
