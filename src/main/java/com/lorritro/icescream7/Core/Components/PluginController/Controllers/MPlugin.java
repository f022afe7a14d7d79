package com.lorritro.icescream7.Core.Components.PluginController.Controllers;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.NodeScript;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

import java.util.ArrayList;
import java.util.List;

/**
 * What a plugin's main function receives as "mplugin": the plugin's folder name and its Main
 * script.
 */
public class MPlugin {

    public String name;
    public NodeScript main;

    public MPlugin(String name, NodeScript main) {
        this.name = name;
        this.main = main;
    }

    public static CD[] dictionary;

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();

        // String name (read-only)
        list.add(new CD("name", Variable.Type.String, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable parent) {
                if (parent == null || parent.mplugin_value == null) {
                    Core.console.LogError("NS Error: mplugin.name was called on a null plugin");
                    return null;
                }
                return new Variable("", parent.mplugin_value.name);
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable parent, Variable value) {
            }
        }));

        // NodeScript script (read-only): the plugin's Main script
        list.add(new CD("script", Variable.Type.NodeScript, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable parent) {
                if (parent == null || parent.mplugin_value == null) {
                    Core.console.LogError("NS Error: mplugin.script was called on a null plugin");
                    return null;
                }
                return new Variable("", parent.mplugin_value.main);
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable parent, Variable value) {
            }
        }));

        dictionary = list.toArray(new CD[list.size()]);
    }
}
