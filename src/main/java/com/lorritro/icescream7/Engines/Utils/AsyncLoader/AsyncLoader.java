/*
 * Runs loading work on background threads and hands each result back through one static queue that
 * runSchedules drains on its caller's thread. The loaders parse a game object file or a vertex
 * JSON string, or prepare a texture bitmap, on a new thread, then append a LoadSchedule to the
 * shared list. runSchedules later walks that list. For file and JSON results it runs the script
 * functions found on the target object, and for bitmap results it calls the callback. It then
 * removes the entries it walked. initInterpreteList builds the script-facing dictionary and also
 * fills constructors, so both fields stay null until it has run.
 */
package com.lorritro.icescream7.Engines.Utils.AsyncLoader;

import android.content.Context;
import android.graphics.Bitmap;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.FuncSearch;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.lorritro.icescream7.Engines.Engine.VOS.Texture.Texture;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex;
import com.lorritro.icescream7.Utils.ListTryGet;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AsyncLoader {

    /**
     * Static, so every AsyncLoader instance and every loader thread shares this single queue.
     */
    public static List<LoadSchedule> scheduled = Collections.synchronizedList(new ArrayList<LoadSchedule>());//synchronized so the loader threads can add to it safely

    /**
     * Only the queue is emptied. A loader thread still running at this point appends its entry
     * afterwards, and that entry is delivered by a later runSchedules.
     */
    public static void reset(){
        scheduled.clear();//remove all the scheduled things
    }

    public static void destroy(){
        scheduled.clear();//remove all the scheduled things
    }

    /**
     * Delivers every queued result, then removes the delivered entries. The size is read again on each pass,
     * so entries that loader threads add during the loop are still delivered in this call.
     */
    public static void runSchedules(Engine engine, Context context){
        // Declared outside the loop so that, after it, i counts the leading entries that were
        // visited and can be removed.
        int i = 0;
        for (; i < scheduled.size(); i++) {
            LoadSchedule current = ListTryGet.tryGet(i, scheduled);

            // A null from tryGet is skipped but still counted in i, so its slot is cleared with
            // the rest.
            if(current == null){
                continue;
            }

            if(current.getType() == LoadSchedule.Type.RuntimeFile){
                // Results whose target object is gone or garbage are dropped without running
                // anything, and they are still removed at the end.
                if(current.getObject() == null || current.getObject().isGarbage()){
                    continue;
                }
                // The functions were looked up on the loader thread when the entry was queued.
                // Each one runs here with the single loaded Variable in the list.
                for(FuncSearch sc : current.getFuncSearches()){
                    sc.getFunction().run(current.getVariablesList(), engine, context);
                }
            }else if(current.getType() == LoadSchedule.Type.Bitmap){
                if(current.getCallback() != null){
                    current.getCallback().onEngineContextBack(current.getTexture(), context);
                }
            }

        }
        //reset
        synchronized (scheduled) {
            // Clears only the first i entries. Math.min keeps the range valid if the list shrank
            // meanwhile, for example through reset. An entry added after the last size check sits
            // past i and survives: with 3 entries visited and a 4th added just after, subList(0,3)
            // is cleared and the 4th moves to index 0 for the next call.
            scheduled.subList(0, Math.min(i, scheduled.size())).clear();
        }
    }

    /**
     * Parses the file on a new thread and queues the result for runSchedules. The target's
     * functions named funcReturn then receive it as their only variable.
     */
    public void loadObjectFile(final String file, final String funcReturn, final GameObject objectToCall, final Engine engine, final Context context){
        new Thread() {
            @Override
            public void run() {
                List<Variable> variables = new LinkedList<>();
                GameObject object = null;
                try{
                    // A JsonSyntaxException leaves object null, and the entry is still queued, so
                    // the functions receive a Variable holding null.
                    object = GameObject.deserialize(Core.classExporter.loadJson(file, context), false, true);
                }catch(JsonSyntaxException ignore){

                }
                Variable objectVariable = new Variable("", object);
                variables.add(objectVariable);
                // ObjectUtils.searchFunctions runs on this loader thread, against objectToCall as
                // it is at that moment.
                scheduled.add(new LoadSchedule(funcReturn, objectToCall, variables, ObjectUtils.searchFunctions(objectToCall, funcReturn)));
            }
        }.start();
    }

    /**
     * Same flow as loadObjectFile, but Gson maps the JSON string straight onto a Vertex. On a
     * syntax error the stack trace is printed and a null Vertex is queued.
     */
    public void loadVertexJson(final String json, final String funcReturn, final GameObject objectToCall, final Engine engine, final Context context) {
        new Thread() {
            @Override
            public void run() {
                List<Variable> variables = new LinkedList<>();
                Vertex object = null;
                try{
                    object = new Gson().fromJson(json, Vertex.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                Variable objectVariable = new Variable("", object);
                variables.add(objectVariable);
                scheduled.add(new LoadSchedule(funcReturn, objectToCall, variables, ObjectUtils.searchFunctions(objectToCall, funcReturn)));
            }
        }.start();
    }

    /**
     * Static and usable without an instance. A null texture or callback returns at once and starts
     * no thread. The bitmap is prepared off the calling thread, and the result reaches
     * callback.onEngineContextBack only when runSchedules runs.
     */
    public static void loadTextureBitmap(final Texture texture, final Callback callback, final Context context){
        if(texture == null || callback == null){
            return;
        }
        new Thread(){
            @Override
            public void run() {
                Bitmap bitmap = texture.prepareImage(context);
                scheduled.add(new LoadSchedule(bitmap, texture, callback));
            }
        }.start();
    }

    /**
     * Script callers for AsyncLoader methods; stays null until initInterpreteList runs.
     */
    public static CD[] dictionary;

    /**
     * Builds the two script methods, each taking 3 arguments. Both always return null. On a failed
     * check they log an NS Error first. When the file or JSON is empty, the function name is
     * empty, or the target is null or garbage, they start no load and log nothing.
     */
    public static void initInterpreteList(){
        List<CD> dictionary = new ArrayList<CD>();

        dictionary.add(new CD(new Caller("loadObjectFile()", new CallerInterface() {
            @Override
            public Variable call(CallerPL parameters) {

                // Checks run in a fixed order: each of the three arguments must be non-null, the
                // parent must be an AsyncLoader Variable holding a value, and then the arguments
                // must be File, String and GameObject in turn.
                if(parameters.getVariables().get(0) == null){
                    Core.console.LogError("NS Error: loadObject() was called with the 1 variable null");
                    return null;
                }

                if(parameters.getVariables().get(1) == null){
                    Core.console.LogError("NS Error: loadObject() was called with the 2 variable null");
                    return null;
                }

                if(parameters.getVariables().get(2) == null){
                    Core.console.LogError("NS Error: loadObject() was called with the 3 variable null");
                    return null;
                }

                if(parameters.getParent() == null){
                    Core.console.LogError("NS Error: Calling loadObject() on a null AsyncLoader");
                    return null;
                }

                if(parameters.getParent().type != Variable.Type.AsyncLoader){
                    Core.console.LogError("NS Error: Calling loadObject() on a null AsyncLoader");
                    return null;
                }

                if(parameters.getParent().asyncLoader_value == null){
                    Core.console.LogError("NS Error: Calling loadObject() on a null AsyncLoader");
                    return null;
                }

                if(parameters.getVariables().get(0).type != Variable.Type.File){
                    Core.console.LogError("NS Error: loadObject() needs a File 1 variable");
                    return null;
                }

                if(parameters.getVariables().get(0).str_value == null){
                    Core.console.LogError("NS Error: Calling loadObject() with a null File on 1 variable");
                    return null;
                }

                String file = parameters.getVariables().get(0).str_value;

                // A String argument with a null value leaves funcReturn empty, which stops the
                // load at the final check.
                String funcReturn = "";

                if(parameters.getVariables().get(1).type != Variable.Type.String){
                    Core.console.LogError("NS Error: loadObject() needs a String 2 variable");
                    return null;
                }

                if(parameters.getVariables().get(1).str_value != null){
                    funcReturn = parameters.getVariables().get(1).str_value;
                }

                GameObject objectToCall = null;


                if(parameters.getVariables().get(2).type != Variable.Type.GameObject){
                    Core.console.LogError("NS Error: loadObject() needs a Object 3 variable");
                    return null;
                }

                if(parameters.getVariables().get(2).gameObject_value != null){
                    objectToCall = parameters.getVariables().get(2).gameObject_value;
                }

                // Starts the thread only when all inputs are usable. For example, a valid File
                // with funcReturn "" returns null without loading.
                if(!file.isEmpty() && !funcReturn.isEmpty() && objectToCall != null && !objectToCall.isGarbage()){
                    parameters.getParent().asyncLoader_value.loadObjectFile(file, funcReturn, objectToCall, parameters.getEngine(), parameters.getContext());
                }

                return null;
            }
        }, 3, Variable.Type.Boolean)));

        // Same checks and order as loadObjectFile(), except that the first argument is a String
        // holding the JSON text rather than a File.
        dictionary.add(new CD(new Caller("jsonToVertex()", new CallerInterface() {
            @Override
            public Variable call(CallerPL parameters) {

                if(parameters.getVariables().get(0) == null){
                    Core.console.LogError("NS Error: jsonToVertex() was called with the 1 variable null");
                    return null;
                }

                if(parameters.getVariables().get(1) == null){
                    Core.console.LogError("NS Error: jsonToVertex() was called with the 2 variable null");
                    return null;
                }

                if(parameters.getVariables().get(2) == null){
                    Core.console.LogError("NS Error: jsonToVertex() was called with the 3 variable null");
                    return null;
                }

                if(parameters.getParent() == null){
                    Core.console.LogError("NS Error: Calling jsonToVertex() on a null AsyncLoader");
                    return null;
                }

                if(parameters.getParent().type != Variable.Type.AsyncLoader){
                    Core.console.LogError("NS Error: Calling jsonToVertex() on a null AsyncLoader");
                    return null;
                }

                if(parameters.getParent().asyncLoader_value == null){
                    Core.console.LogError("NS Error: Calling jsonToVertex() on a null AsyncLoader");
                    return null;
                }

                if(parameters.getVariables().get(0).type != Variable.Type.String){
                    Core.console.LogError("NS Error: jsonToVertex() needs a String 1 variable");
                    return null;
                }

                if(parameters.getVariables().get(0).str_value == null){
                    Core.console.LogError("NS Error: Calling jsonToVertex() with a null File on 1 variable");
                    return null;
                }

                String json = parameters.getVariables().get(0).str_value;

                String funcReturn = "";

                if(parameters.getVariables().get(1).type != Variable.Type.String){
                    Core.console.LogError("NS Error: jsonToVertex() needs a String 2 variable");
                    return null;
                }

                if(parameters.getVariables().get(1).str_value != null){
                    funcReturn = parameters.getVariables().get(1).str_value;
                }

                GameObject objectToCall = null;


                if(parameters.getVariables().get(2).type != Variable.Type.GameObject){
                    Core.console.LogError("NS Error: jsonToVertex() needs a Object 3 variable");
                    return null;
                }

                if(parameters.getVariables().get(2).gameObject_value != null){
                    objectToCall = parameters.getVariables().get(2).gameObject_value;
                }

                // Reaches loadVertexJson only when the JSON, the function name and a live target
                // are all present.
                if(!json.isEmpty() && !funcReturn.isEmpty() && objectToCall != null && !objectToCall.isGarbage()){
                    parameters.getParent().asyncLoader_value.loadVertexJson(json, funcReturn, objectToCall, parameters.getEngine(), parameters.getContext());
                }

                return null;
            }
        }, 3, Variable.Type.Boolean)));

        // The local list shadows the static field of the same name, so the field is set only here,
        // as an array copy.
        AsyncLoader.dictionary = dictionary.toArray(new CD[dictionary.size()]);

        // Rebuilding the dictionary also rebuilds the constructor list.
        getConstructors();

    }

    public static List<CD> constructors;

    /**
     * Registers AsyncLoader(), which takes 0 arguments. It creates a new instance only when the
     * parent Variable is of type New and returns null otherwise.
     */
    public static void getConstructors(){
        constructors = new ArrayList<CD>();

        constructors.add(new CD(new Caller("AsyncLoader()", new CallerInterface() {
            @Override
            public Variable call(CallerPL parameters) {
                if(parameters.getParent() == null){
                    return null;
                }
                if(parameters.getParent().type == Variable.Type.New){
                    return new Variable("", new AsyncLoader());
                }
                return null;
            }
        }, 0, Variable.Type.AsyncLoader)));

    }

}
