package com.lorritro.icescream7.Core.Components.PluginController.Controllers;

import com.lorritro.icescream7.Core.Components.PluginController.Controllers.Objects.MHLayout;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.NodeScript.NodeScript;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

import java.util.ArrayList;
import java.util.List;

/**
 * What a plugin's main function receives as "mplugin": the plugin's folder name and its Main
 * script, plus the layouts the plugin creates.
 */
public class MPlugin {

    public String name;
    public NodeScript main;
    public List<MHLayout> layouts = new ArrayList<>();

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

        // MHLayout addLayout(): a new, empty row of images owned by this plugin ("new" is kept out of
        // member names: MagicScript prefixes every "new" in the source with "itsMagic.")
        list.add(new CD(new Caller("addLayout()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                if (callerPL.getParent() == null || callerPL.getParent().mplugin_value == null) {
                    Core.console.LogError("NS Error: Calling addLayout() on a null plugin");
                    return null;
                }
                MHLayout layout = new MHLayout();
                callerPL.getParent().mplugin_value.layouts.add(layout);
                return new Variable("", layout);
            }
        }, 0, Variable.Type.MLayout)));

        dictionary = list.toArray(new CD[list.size()]);
    }
}
