/*
 * Static registry of the open project's custom modules, shared across the editor. Adding or
 * removing a custom module also updates allModules, but only when that list is non-null, and then
 * calls editorCallbacks, if set, so the editor can add or drop the module's tab. loadProject and
 * unloadProject run the same reset: they strip the custom modules from allModules, clear them, and
 * null allModules. The class also holds the currently loaded module and the runnables list that
 * JavaModule.runOnEngine appends to.
 */
package com.lorritro.icescream7.Activities.Editor.Core;

import com.lorritro.icescream7.Activities.Editor.Modules.Core.Module;

import java.util.ArrayList;

public class EditorCore {
    private static ArrayList<Module> allModules = null;
    private static ArrayList<Module> projectCustomModules = new ArrayList<Module>(){};

    /**
     * Duplicates are detected with contains, which uses equals. A module already registered
     * changes nothing and fires no callback.
     */
    public static void addCustomModule(Module module){
        if(!projectCustomModules.contains(module)) {
            projectCustomModules.add(module);
            if(allModules!=null) {
                allModules.add(module);
            }

            if(editorCallbacks!=null){
                editorCallbacks.addModuleTab(module);
            }

        }
    }

    /**
     * Does nothing for a module that is not registered, so removeModuleTab fires only for modules
     * that were actually added.
     */
    public static void removeCustomModule(Module module){
        if(projectCustomModules.contains(module)) {
            projectCustomModules.remove(module);
            if(allModules!=null){
                if(allModules.contains(module)) {
                    allModules.remove(module);
                }

            }
            if(editorCallbacks!=null){
                editorCallbacks.removeModuleTab(module);
            }
        }
    }

    /**
     * Custom modules are removed from allModules before the clear, because after the clear
     * removeAll would have nothing to match.
     */
    public static void loadProject(){
        if(allModules!=null){
            allModules.removeAll(projectCustomModules);
        }
        projectCustomModules.clear();
        allModules=null;
    }

    public static void unloadProject(){
        if(allModules!=null){
            allModules.removeAll(projectCustomModules);
        }
        projectCustomModules.clear();
        allModules=null;
    }

    /**
     * Returns the live list, so changes made through it bypass the mirroring and the tab
     * callbacks.
     */
    public static ArrayList<Module> getCustomModules(){
        return projectCustomModules;
    }

    public static ArrayList<Module> getAllModules() {
        return projectCustomModules;
    }

    public static Module loadedModule;

    public static ArrayList<JAVARuntime.Runnable> runnables = new ArrayList<>();

    public static EditorCallbacks editorCallbacks;
}
