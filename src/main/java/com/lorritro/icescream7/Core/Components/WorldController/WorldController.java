/*
 * Manages the active scene in two phases. loadWorld deserializes a scene's JSON through
 * Core.classExporter into the pending worldToLoad. loadScheduledWorld later releases the old
 * scene, builds a new one from the pending scene's children and settings, and notifies the
 * registered PublicCallbacks. Saving serializes loadedScene to its own file, the editor temp file,
 * or both; the static save also reads the written file back to check it. A static dictionary
 * exposes loadWorld, findObject, lightSettings and addObject to the node-script interpreter, and
 * these act on the global Core.worldController.
 */
package com.lorritro.icescream7.Core.Components.WorldController;

import android.content.Context;
import android.widget.Toast;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
import com.lorritro.icescream7.Engines.Engine.VOS.World.Scene;
import com.lorritro.icescream7.Utils.MultiLingualString.MLString;
import com.lorritro.icescream7.Utils.StringFunctions.StringUtils;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WorldController {

    /**
     * The live scene. It is null before the first swap and after unloadWorld or destroy.
     */
    public Scene loadedScene;
    /**
     * Scene waiting for loadScheduledWorld. A later loadWorld call replaces it, and a failed load
     * sets it back to null.
     */
    public Scene worldToLoad;


    private boolean loadANull = false;

    /**
     * Invoked in list order after each scene swap; null entries are skipped. destroy empties the
     * list.
     */
    public List<PublicCallbacks> callbacksList = new LinkedList<>();

    /**
     * Writes to both the scene's own folder and file and the editor temp copy.
     */
    public void saveWorld(Context context) {
        this.saveWorld(true,true,context);
    }

    /**
     * Does nothing unless loadedScene has both a folder and a fileName. The scene is serialized
     * once and the same JSON goes to every target chosen. A null Boolean throws on unboxing inside
     * the try, and the catch only prints it. The caller gets no signal that a save failed.
     */
    public void saveWorld(Boolean localAndTemp,Boolean temp,Context context) {
        try {
            if(this.loadedScene != null && this.loadedScene.folder != null && this.loadedScene.fileName != null) {
                String json = this.loadedScene.serialize(context).toString();
                if(localAndTemp) {
                    Core.classExporter.exportJson(this.loadedScene.folder, this.loadedScene.fileName, json, context);
                }
                if(temp)
                    Core.classExporter.exportJson("_EDITOR", "currentScene.scn", json, context);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * GENERIC FUNCTIONS FOR WORLD LOADING
     * */

    public static boolean saveWorldStatic(Scene world,String folder,String name, Context context) {

        // Returns false without writing anything when context or world is null.
        if(context == null)
            return false;

        //Check if the world is not null
        if(world != null) {
            try {
                Scene test = null;
                boolean successWorld = false;
                // The scene is written first and then reloaded from that same file to verify it.
                // If verification fails the result is false, but the file already written stays on
                // disk.
                String json = world.serialize(context).toString();
                Core.classExporter.exportJson(folder,name, json, context);
                //Check its integrity
                test = Scene.deserialize(Core.classExporter.loadJson(folder,name,context));
                // Only the counts of top-level children are compared. For example, a world with 3
                // children that reloads with 2 children fails the check.
                if(test != null && test.getChildren().size() == world.getChildren().size()) {
                    successWorld = true;
                }

                if(successWorld == false) {
                    // The toast is guarded so that a failure to show it, such as on a thread
                    // without a Looper, still ends in the false result.
                    try {
                        Toast.makeText(context,new MLString("Save failed integrity check", "O salvamento não passou no check de integridade").toString(), Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
                return true;
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        else {
            return false;
        }
    }

    /**
     * Splits the path with StringUtils. When both helpers return the same string, the path is
     * taken as a bare file name with an empty folder.
     */
    public static Scene loadWorldStatic(String filePath, boolean setToWorld, Context context) {
        String folder = StringUtils.getFileFolder(filePath);
        String file = StringUtils.getFileName(filePath);

        if(folder.equals(file)) {
            folder = "";
        }

        return loadWorldStatic(folder,file,setToWorld,context);
    }

    /**
     * Returns the deserialized scene, or null. With setToWorld, the scene is given this folder and
     * file so that a later saveWorld writes back to the same place. Only JsonSyntaxException is
     * caught here; other exceptions from loadJson reach the caller.
     */
    public static Scene loadWorldStatic(String folder, String file, boolean setToWorld, Context context) {
        Scene loadedWorld;
        try {
            loadedWorld = Scene.deserialize(Core.classExporter.loadJson(folder,file,context));
            if(loadedWorld != null) {
                if(setToWorld) {
                    loadedWorld.folder = folder;
                    loadedWorld.fileName = file;
                }
            }
            else {
                try {
                    Toast.makeText(context,"Failed to load world", Toast.LENGTH_SHORT).show();
                }
                catch (Exception e) {e.printStackTrace();}
            }
            return loadedWorld;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            loadedWorld = null;
        }
        return loadedWorld;
    }

    /**
     * Only schedules the scene; loadedScene stays the same until loadScheduledWorld runs. A failed
     * load also discards any scene already pending.
     */
    public boolean loadWorld(String filePath,boolean setToWorld,Context context) {
        this.worldToLoad = WorldController.loadWorldStatic(filePath,setToWorld,context);
        return this.worldToLoad != null;
    }

    /**
     * Same as the path overload, but takes the folder and file separately.
     */
    public boolean loadWorld(String folder,String file,boolean setToWorld,Context context) {
        this.worldToLoad = WorldController.loadWorldStatic(folder,file,setToWorld,context);
        return this.worldToLoad != null;
    }



    /**
     * Does nothing unless a scene is pending. The old scene is garbage-collected before the new
     * one loads. worldToLoad is cleared only after onSceneLoad succeeds. If a step fails, the
     * exception is printed and the scene stays pending, so the next call retries with the old
     * scene already gone.
     */
    public void loadScheduledWorld(Engine engine,Context context) {

        try {
            //If theres a new scene
            if(this.worldToLoad != null) {

                //Unload the world
                this.unloadWorld(engine, context);


                //Create the new world
                this.loadedScene = new Scene();

                //The loaded scene uses the same children and settings of the scheduled world
                this.loadedScene.setChildren(this.worldToLoad.getChildren());
                this.loadedScene.setLigthSettings(this.worldToLoad.getLigthSettings());
                this.loadedScene.setPhysicsSettings(this.worldToLoad.getPhysicsSettings());
                this.loadedScene.skybox = null;

                //Do a scene load in the loaded scene
                this.loadedScene.onSceneLoad(context,false);


                //Copy the file info, then remove the World to Load
                this.loadedScene.fileName = this.worldToLoad.fileName;
                this.loadedScene.folder = this.worldToLoad.folder;
                this.loadedScene.createExampleWhenOpen = this.worldToLoad.createExampleWhenOpen;
                this.worldToLoad = null;

                // When the callbacks run, loadedScene is already the new scene and worldToLoad is
                // null. A callback that throws skips the ones after it, because the outer catch
                // ends the loop.
                for(PublicCallbacks call : callbacksList) {
                    if(call != null) {
                        call.onWorldChange();
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call when nothing is loaded. Any pending worldToLoad is left alone.
     */
    public void unloadWorld(Engine engine,Context context) {
        if(this.loadedScene != null) {
            //Remove every instance in this world
            this.loadedScene.TurnGarbage(engine,context);
        }
        this.loadedScene = null;
        System.gc();
    }


    /**
     * WORLD SCRIPT CALLER
     **/
    public static CD[] dictionary;

    /**
     * Builds the static dictionary, which stays null until this runs. Each entry is either a
     * one-argument Caller with a declared return type or a named getter and setter. Calling it
     * again rebuilds the array.
     */
    public static void initInterpreteList() {
        List<CD> dict = new ArrayList<>();

        //Public functions
        dict.add(new CD(new Caller("loadWorld()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                // The first argument must be non-null, hold a non-null, non-empty string and be of
                // type File. A null, null-string or empty argument returns null, and a wrong type
                // returns false.
                if (caller.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: LoadWorld() was called with the 1 variable null");
                    return null;
                }
                if (caller.getVariables().get(0).str_value == null) {
                    Core.console.LogError("NS Error: LoadWorld() was called with the 1 variable null");
                    return null;
                }
                if (caller.getVariables().get(0).str_value.equals("")) {
                    Core.console.LogError("NS Error: LoadWorld() was called with the 1 variable empty");
                    return null;
                }

                if (caller.getVariables().get(0).type == Variable.Type.File) {
                    // Passes setToWorld false, so loadWorldStatic does not stamp folder or
                    // fileName on the scheduled scene.
                    Core.worldController.loadWorld(caller.getVariables().get(0).str_value, false,caller.getContext());
                } else {
                    Core.console.LogError("NS Error: LoadWorld() needs a file variable");
                    return new Variable("_NV", Boolean.valueOf(false));
                }

                // Returns true once the load is requested, even when loadWorld itself failed,
                // because its result is ignored.
                return new Variable("_NV", Boolean.valueOf(true));
            }
        }, 1, Variable.Type.Boolean)));

        dict.add(new CD(new Caller("findObject()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                // Every failure path returns this empty, GameObject-typed Variable, so the script
                // always gets a typed value.
                Variable defaultReturn = new Variable("", Variable.Type.GameObject);

                if (caller.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: FindGameObject() was called with the 1 variable null");
                    return defaultReturn;
                }
                if (caller.getVariables().get(0).str_value == null) {
                    Core.console.LogError("NS Error: FindGameObject() was called with the 1 variable null");
                    return defaultReturn;
                }
                if (caller.getVariables().get(0).str_value.equals("")) {
                    Core.console.LogError("NS Error: FindGameObject() was called with the 1 variable empty");
                    return defaultReturn;
                }

                if (caller.getVariables().get(0).type == Variable.Type.String) {
                    // Any exception is printed and the default is returned, including the case
                    // where no scene is loaded yet.
                    try {
                        GameObject object = Core.worldController.loadedScene.findGameObjectWithName(caller.getVariables().get(0).str_value);
                        defaultReturn = new Variable("_NV", object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Core.console.LogError("NS Error: FindGameObject() needs a string variable");
                }

                return defaultReturn;
            }
        }, 1, Variable.Type.GameObject)));

        //Getter and setter of lightSettings
        dict.add(new CD("lightSettings", Variable.Type.WorldLightSettings, new CDInterface() {
            @Override
            public Variable get(ObjectScripts script, Variable custom) {

                // Reads from the global controller's loadedScene, so a scene must already be
                // loaded.
                return new Variable("", Core.worldController.loadedScene.getLigthSettings());
            }

            @Override
            public void set(ObjectScripts script, Variable custom, Variable value) {

                // Rejects a null value, a wrong type or a null payload with a logged error, and
                // leaves the settings unchanged.
                if (value == null || value.type != Variable.Type.WorldLightSettings || value.ligthSettings_value == null) {
                    Core.console.LogError(("NS Error: setting null value to lightSettings on a World is not allowed"));
                    return;
                }

                Core.worldController.loadedScene.setLigthSettings(value.ligthSettings_value);
            }
        }));

        //AddObject
        dict.add(new CD(new Caller("addObject()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {

                if (caller.getVariables().get(0) == null) {
                    Core.console.LogError(("NS Error: addObject() was called with the 1 variable null"));
                    return null;
                }

                // The object is queued on toInstantiate rather than added to the scene directly. A
                // null gameObject_value is ignored without a log. Every path returns null.
                if (caller.getVariables().get(0).type == Variable.Type.GameObject) {
                    if (caller.getVariables().get(0).gameObject_value != null) {
                        Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(caller.getVariables().get(0).gameObject_value,null));
                    }
                } else {
                    Core.console.LogError("NS Error: addObject() needs a Object variable");
                }
                return null;
            }
        }, 1, Variable.Type.Boolean)));

        // toArray fills the presized array in insertion order, so lookups see entries in the order
        // they were added.
        dictionary = new CD[dict.size()];

        //List to arrays
        dictionary = dict.toArray(dictionary);
    }

    /**
     * Unlike unloadWorld, this also releases the pending scene and removes every listener.
     * Listeners must register again before the next swap.
     */
    public void destroy(Engine engine,Context context) {
        if(this.loadedScene != null)
            this.loadedScene.TurnGarbage(engine,context);
        if(this.worldToLoad != null)
            this.worldToLoad.TurnGarbage(engine,context);

        this.loadedScene = null;
        this.worldToLoad = null;

        this.callbacksList.clear();
        System.gc();
    }
}
