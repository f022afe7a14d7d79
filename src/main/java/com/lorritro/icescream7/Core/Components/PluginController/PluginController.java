/*
 * Loads plugins from the plugins directory: each subdirectory counts as a plugin, and Gson parses
 * its main.mspc file into an MSCompiled. Each plugin that loads is kept in the plugins list and
 * started at once. Starting prepares every NodeScript in it; for the script named "Main", its
 * index is stored in plugin_main and its start function is run. callFunctionInPlugins depends on
 * that stored index, so it only reaches plugins after loadPlugins has run.
 */
package com.lorritro.icescream7.Core.Components.PluginController;

import android.content.Context;
import android.util.Log;

import com.lorritro.icescream7.Core.Components.PluginController.Controllers.MPlugin;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.MagicScript.MSCompiled;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Function;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.NodeScript;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class PluginController {
    /**
     * Marked transient, so Java serialization and Gson's default settings skip this list.
     */
    transient public List<MSCompiled> plugins = new LinkedList<>();

    public void log(String line){
        Log.d("PLUGINS",line);
    }

    public void loadPlugins(Context context){
        log("Starting to load plugins");
        List<String> pluginsNames = getPluginList(context);

        for(int i=0;i<pluginsNames.size();i++){
            // Null names are skipped; others are loaded in the order getPluginList returned them.
            if(pluginsNames.size()>i&&pluginsNames.get(i)!=null){//loading plugins
                String currentPlugin = pluginsNames.get(i);
                log("Trying to load plugin "+currentPlugin);
                // The relative path "name/main.mspc" is resolved against the plugins directory
                // inside loadPlugin.
                MSCompiled plugin = loadPlugin(currentPlugin+"/main.mspc",context);
                if(plugin!=null){
                    log("Plugin "+currentPlugin+" loaded.");
                    // The plugin is added to the list before it is started, and an exception from
                    // startPlugin would end the loop for all remaining plugins.
                    plugins.add(plugin);
                    startPlugin(plugin,currentPlugin);
                }else{
                    log("Loading failed for "+currentPlugin);
                }
            }
        }
    }

    public void startPlugin(MSCompiled script, String name){
        log("Trying to execute");
        if(script!=null&&script.scripts!=null){
            for(int i=0;i<script.scripts.size();i++){
                NodeScript cls=script.scripts.get(i);
                if(cls!=null){
                    cls.setBehaviourVariablesP();

                    cls.reloadBehaviours(null, NodeScript.Type.Plugin);//loading script

                    cls.logDump(0);

                    // If more than one script is named Main, each one runs its start function, and
                    // plugin_main keeps the index of the last one.
                    if(cls.fileName.equals("Main")){
                        script.plugin_main=i;
                        // When startFunction is unset, getUpdateFunc is called and the field is
                        // checked again; if it is still null, Main is not executed.
                        if(cls.startFunction==null) cls.getUpdateFunc();
                        if(cls.startFunction!=null){
                            log("Executing Main "+cls.startFunction.name);
                            List<Variable> mplugin = new LinkedList<>();
                            // The start function gets exactly one variable, "mplugin", which wraps
                            // this plugin's folder name and its Main script.
                            mplugin.add(new Variable("mplugin", new MPlugin(name, cls)));
                            cls.startFunction.run(mplugin, null, null);
                        }
                    }
                }
            }
        }
    }
    public void callFunctionInPlugins(String funcName, List<Variable> entries) {
        if(plugins != null && plugins.size() > 0) { // exists of plugins
            for(int x = 0 ; x < plugins.size(); x++){
                MSCompiled plugin = plugins.get(x);
                // Only the script at plugin_main is searched; any plugin whose scripts list is too
                // short for that index is skipped.
                if(plugin != null && plugin.scripts != null && plugin.scripts.size() > plugin.plugin_main){
                    for(int i=0;i<plugin.scripts.get(plugin.plugin_main).functions.size();i++){ // find functions
                        Function func = plugin.scripts.get(plugin.plugin_main).functions.get(i);
                        // Every function with a matching name runs, in list order and in every
                        // plugin, and each one gets the same entries list.
                        if(func != null && func.name != null && func.name.equals(funcName)){// if function is null then go next
                            func.run(entries, null, null);
                        }
                    }
                }
            }
        }
    }
    /**
     * Returns null when the name does not end in ".mspc", when the JSON is malformed, or when a
     * SecurityException is thrown; that last case logs nothing.
     */
    public MSCompiled loadPlugin(String name, Context context){
        MSCompiled newScript = null;
        if(name.endsWith(".mspc")) {
            try{
                 newScript = new Gson().fromJson(Core.classExporter.loadJsonFromRoot(Core.settingsController.editor.getPluginsDirectory(context),name,context), MSCompiled.class);
            }catch (SecurityException e){
            }catch (JsonSyntaxException e){
                log("Failed to load "+name+" reason: malformed plugin file");
            }
        }else{
            log("Failed to load "+name+" reason: unknow plugin file");
        }
        if(newScript!=null){
            // Each loaded script gets the plugins directory as its folder, is enabled, and is
            // typed as Plugin, whatever the file said.
            for(NodeScript script:newScript.scripts){
                if(script!=null){
                    script.folder=Core.settingsController.editor.getPluginsDirectory(context);
                    script.enabled=true;
                    script.type= NodeScript.Type.Plugin;
                }
            }
        }
        return newScript;
    }
    /**
     * Only subdirectory names are returned, and plain files are ignored. If the folder is missing
     * or cannot be listed, listFiles returns null and the list comes back empty.
     */
    public List<String> getPluginList(Context context) {
        List<String> pluginsList=new LinkedList<String>();
        File pluginFolder=new File(Core.settingsController.editor.getPluginsDirectory(context));
        File[] files=pluginFolder.listFiles();
        if(files!=null){
            for (File file : files) {
                if(file.isDirectory()){
                    pluginsList.add(file.getName());
                }
            }
        }
        return pluginsList;
    }
}
