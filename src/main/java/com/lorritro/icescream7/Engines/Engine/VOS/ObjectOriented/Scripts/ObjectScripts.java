/*
 * Keeps the scripts attached to one game object and the saved records that describe them, in
 * matching order. The first editorUpdate, update or disabledUpdate call runs reloadScripts, which
 * loads each record's file into the ToAddScripts queue and empties both lists; every such call
 * then runs runToAdd, which attaches queued scripts, rebuilds their records, applies queued
 * removals and tells ScriptChangeListeners. update and disabledUpdate then run each script, and
 * callFunction invokes named functions across all of them. Only attachedScriptsNames carries
 * @Expose; the script lists are transient.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts;

import android.content.Context;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.MagicScript.MSCompiled;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Function;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.VariableUtils;
import com.lorritro.icescream7.Engines.Engine.NodeScript.NodeScript;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Utils.Interator;
import com.lorritro.icescream7.Engines.Utils.ListInterator;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ObjectScripts implements Serializable {
    /**
     * Running scripts, rebuilt from attachedScriptsNames by reloadScripts; update and
     * disabledUpdate iterate this list directly, which is why additions and removals go through
     * the two queues below.
     */
    public transient List<NodeScript> scripts = Collections.synchronizedList(new LinkedList<NodeScript>());
    /**
     * Pending attachments and removals, applied and then emptied by runToAdd at the start of the
     * next editorUpdate, update or disabledUpdate.
     */
    public transient List<NodeScript> ToAddScripts = Collections.synchronizedList(new LinkedList<NodeScript>());
    public transient List<NodeScript> ToDeleteScripts = Collections.synchronizedList(new LinkedList<NodeScript>());
    /**
     * Exposed for JSON; after runToAdd, entry i describes entry i of scripts.
     */
    @Expose
    public List<AttachedScripts> attachedScriptsNames;
    private ArrayList<ScriptChangeListener> scriptChangeListeners = new ArrayList<>();
    public GameObject gameObject;
    /**
     * Set by the first update call of any kind so reloadScripts runs once per instance; nothing in
     * this class resets it.
     */
    private boolean startRunned = false;

    public ObjectScripts(){

    }

    public ObjectScripts(List<AttachedScripts> attachedScriptsNames){
        this.attachedScriptsNames = attachedScriptsNames;
    }

    /**
     * Performs the one-time load and applies queued changes but runs no scripts.
     */
    public void editorUpdate(GameObject gameObject, Engine engine, Context context) {
        this.gameObject = gameObject;

        if(!startRunned) {
            if(attachedScriptsNames == null)
                attachedScriptsNames = new ArrayList<>();
            reloadScripts(context);
            startRunned = true;
        }

        runToAdd();
    }

    public void update(GameObject gameObject, Engine engine, Context context) {
        this.gameObject = gameObject;

        if(!startRunned) {
            if(attachedScriptsNames == null)
                attachedScriptsNames = new ArrayList<>();

            reloadScripts(context);
            startRunned = true;
        }

        runToAdd();

        // Each script runs with update set to true; disabledUpdate passes false instead.
        for(NodeScript script : scripts) {
            executeScript(script, engine, context, true);
        }
    }
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context) {
        this.gameObject = gameObject;

        if(!startRunned) {
            if(attachedScriptsNames == null)
                attachedScriptsNames = new ArrayList<>();
            reloadScripts(context);
            startRunned = true;
        }

        runToAdd();

        for(NodeScript script : scripts)
            executeScript(script, engine, context,false);
    }

    /**
     * Only the attachment records are copied, and engine and context are unused; the copy's first
     * update loads its own script instances from those records.
     */
    public ObjectScripts clone(Engine engine, Context context) {
        ObjectScripts newNode = new ObjectScripts();

        newNode.attachedScriptsNames = cloneScripts();

        return newNode;
    }

    private List<AttachedScripts> cloneScripts() {
        List<AttachedScripts> cloned = new LinkedList<>();

        if(attachedScriptsNames != null) {
            for(int i = 0; i < attachedScriptsNames.size(); i++) {

                AttachedScripts script = null;
                // A failure to read an entry is printed and that entry is left out of the copy, as
                // are null entries.
                try {
                    script = attachedScriptsNames.get(i);
                } catch (Exception e) {
                   e.printStackTrace();
                }
                if(script != null)
                    cloned.add(script.clone());
            }
        }

        return cloned;
    }


    public ArrayList<ScriptChangeListener> getScriptChangeListeners() {
        if(scriptChangeListeners == null)
            scriptChangeListeners = new ArrayList<>();
        return scriptChangeListeners;
    }

    /**
     * Additions are applied before removals, so a script queued for both in the same pass is
     * attached and then removed.
     */
    private void runToAdd() {
        if(ToAddScripts.size()>0) {

            // Captured so reloadBehaviours receives this container rather than the anonymous
            // Interator.
            final ObjectScripts scripts = this;


            new ListInterator().interate(ToAddScripts, new Interator() {
                @Override
                public void onObject(Object o, int position) {
                    NodeScript scr = ((NodeScript)o);

                    // The new record is given the script's own global_variables list rather than a
                    // copy of it.
                    attachedScriptsNames.add(new AttachedScripts(scr.folder, scr.fileName, scr.enabled, scr.global_variables));
                    ObjectScripts.this.scripts.add(scr);
                    scr.reloadBehaviours(scripts, scr.type);
                    scr.getUpdateFunc();

                    // Listeners get the index the script now holds; with two scripts already
                    // attached, the new one is reported at position 2.
                    if (scriptChangeListeners != null) {
                        for (ScriptChangeListener scriptChangeListener : scriptChangeListeners) {
                            if(scriptChangeListener != null)
                            scriptChangeListener.onAdded(scr, ObjectScripts.this.scripts.size() - 1);
                        }
                    }
                }

                @Override
                public void onNull(int position) {

                }
            });


            ToAddScripts.clear();
        }



        if(ToDeleteScripts.size()>0) {
            new ListInterator().interate(ToDeleteScripts, new Interator() {
                @Override
                public void onObject(Object o, int position) {

                    NodeScript toDeleteScript = (NodeScript) o;

                    // scripts and attachedScriptsNames share the same ordering
                    int indexOf = ObjectScripts.this.scripts.indexOf(toDeleteScript);

                    // The index is read before removal; a script not in the list gives -1, the
                    // record removal throws, the exception is printed, and listeners are still
                    // told onRemoved.
                    try {
                        ObjectScripts.this.scripts.remove(toDeleteScript);
                        attachedScriptsNames.remove(indexOf);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (scriptChangeListeners != null)
                        for (ScriptChangeListener scriptChangeListener : scriptChangeListeners) {
                            if (scriptChangeListener != null)
                                scriptChangeListener.onRemoved(toDeleteScript);
                        }
                }

                @Override
                public void onNull(int position) {

                }
            });

            ToDeleteScripts.clear();
        }
    }

    /**
     * Plugin scripts are skipped with a console message. Before a run, every GameObject global
     * pointing at an object whose isGarbage returns true is cleared to null, so the script sees
     * null instead of that object.
     */
    private void executeScript(NodeScript script, Engine engine, Context context, boolean update) {
        if(script.type == NodeScript.Type.Plugin)
            System.out.println("Node behaviour cant run plugins");
        else {
            for(Variable global : script.global_variables) {
                if(global != null && global.type == Variable.Type.GameObject && global.gameObject_value != null && global.gameObject_value.isGarbage())
                    global.gameObject_value = null;
            }
            script.Run(engine, context, update);
        }
    }

    /**
     * Every function with a matching name in every attached script runs, in list order, with the
     * same entries; a name found nowhere does nothing.
     */
    public void callFunction(String name, List<Variable> callEntries, Engine engine, Context context) {
        if(scripts.size() > 0) {
            new ListInterator().interate(scripts, new Interator() {
                @Override
                public void onObject(Object o, int position) {
                    NodeScript script = (NodeScript) o;
                    for(Function function : script.functions) {
                        if(function != null && function.name.equals(name)) {
                            function.run(callEntries, engine, context);
                        }
                    }
                }

                @Override
                public void onNull(int position) {

                }
            });
        }
    }

    /**
     * Files ending in .ns are read as NodeScript JSON; any other name loads the file name plus c
     * as a compiled MagicScript and takes its first script. A JsonSyntaxException leaves that
     * script unloaded.
     */
    public void reloadScripts(Context context){
        if(attachedScriptsNames == null)
            attachedScriptsNames = new ArrayList<>();

        // Loaded scripts are queued and attached again on the next runToAdd
        new ListInterator().interate(attachedScriptsNames, new Interator() {
            @Override
            public void onObject(Object o, int position) {

                AttachedScripts attachement = (AttachedScripts)o;

                NodeScript newScript = null;
                if(attachement.fileName.endsWith(".ns")) {
                    try {
                        newScript = new Gson().fromJson(Core.classExporter.loadJson(attachement.folder, attachement.fileName, context), NodeScript.class);
                    } catch (JsonSyntaxException exception) {
                    }

                    if (newScript != null) {
                        newScript.type = NodeScript.Type.NodeScript;
                    }
                }
                else {
                    MSCompiled msCompiled = null;

                    try {

                        msCompiled = new Gson().fromJson(Core.classExporter.loadJson(attachement.folder, attachement.fileName + "c", context), MSCompiled.class);
                    } catch (JsonSyntaxException e) {
                    }

                    if(msCompiled != null && msCompiled.scripts != null && msCompiled.scripts.size() > 0) {
                        newScript = msCompiled.scripts.get(0);
                        newScript.type = NodeScript.Type.MagicScript;
                    }
                }



                // The loaded script takes its location and enabled flag from the saved record, and
                // runToAdd copies them into the rebuilt record.
                if (newScript != null) {

                    newScript.folder = attachement.folder;
                    newScript.fileName = attachement.fileName;
                    newScript.enabled = attachement.enabled;


                    int x = 0;
                    for(Variable var : newScript.global_variables) {

                        // Visible globals other than JAVARuntime, MyObject and Math are matched
                        // against the saved globals by name and type and passed with them to
                        // VariableUtils.mergeVariables.
                        if(!var.hideInProperties && !var.name.equals("JAVARuntime") && !var.name.equals("MyObject") && !var.name.equals("Math")){
                            for(Variable oldVar : attachement.global_variables) {
                                if(var.name.equals(oldVar.name) && var.type == oldVar.type) {
                                    var = VariableUtils.mergeVariables(var, oldVar);
                                }
                            }
                        }

                        x++;
                    }

                    ToAddScripts.add(newScript);
                }
            }

            @Override
            public void onNull(int position) {

            }
        });

        // Both lists are emptied once every record is read; runToAdd then adds one record per
        // queued script, so a record whose file did not load is dropped.
        attachedScriptsNames.clear();
        scripts.clear();
    }


    /**
     * Nulls are purged from the list after every addition.
     */
    public void addScriptChangeListener(ScriptChangeListener scriptChangeListener) {
        getScriptChangeListeners().add(scriptChangeListener);
        try {
        scriptChangeListeners.removeAll(Collections.singleton(null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the listener if present, then purges any nulls.
     */
    public void removeScriptChangeListener(ScriptChangeListener scriptChangeListener) {
        if(getScriptChangeListeners().contains(scriptChangeListener))
            scriptChangeListeners.remove(scriptChangeListener);

        try {
            scriptChangeListeners.removeAll(Collections.singleton(null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each script gets TurnGarbage, then the list is emptied and set to null.
     */
    public void turnGarbage(Engine engine, Context context) {
        if(scripts != null) {
            for (NodeScript s : scripts) {
                if (s != null)
                    s.TurnGarbage();
            }
            scripts.clear();
        }

        scripts = null;
    }

    /**
     * Uses the shared builder from Core.classExporter, so which fields are written follows that
     * builder's settings.
     */
    public JsonElement serialize(Context context) {
        Gson gson = Core.classExporter.getBuilder();

        JsonElement serialized = gson.toJsonTree(this);

        JsonObject object = (JsonObject) serialized;
        return serialized;
    }

    /**
     * A null result from Gson, as for empty input, becomes a fresh empty ObjectScripts.
     */
    public static ObjectScripts deserialize(String json) {
        Gson gson = Core.classExporter.getBuilder();

        ObjectScripts objectScripts = gson.fromJson(json, ObjectScripts.class);

        if(objectScripts == null)
            objectScripts = new ObjectScripts();

        return objectScripts;
    }
}
