package com.lorritro.icescream7.Core.Components.PluginController.Controllers.Objects;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal row of plugin images, in the order they were added.
 */
public class MHLayout {

    public List<MImage> images = new ArrayList<>();

    public static CD[] dictionary;

    /**
     * Also builds MImage's members, since images are only reached through a layout.
     */
    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();

        // MImage addImage(String file)
        list.add(new CD(new Caller("addImage()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                if (callerPL.getParent() == null || callerPL.getParent().mhlayout_value == null) {
                    Core.console.LogError("NS Error: Calling addImage() on a null layout");
                    return null;
                }
                Variable file = callerPL.getVariables().get(0);
                if (file == null || file.type != Variable.Type.String) {
                    Core.console.LogError("NS Error: addImage() needs a String first variable");
                    return null;
                }
                MImage image = new MImage(file.str_value);
                callerPL.getParent().mhlayout_value.images.add(image);
                return new Variable("", image);
            }
        }, 1, Variable.Type.MImage)));

        // int count (read-only)
        list.add(new CD("count", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable parent) {
                if (parent == null || parent.mhlayout_value == null) {
                    Core.console.LogError("NS Error: layout.count was called on a null layout");
                    return null;
                }
                return new Variable("", parent.mhlayout_value.images.size());
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable parent, Variable value) {
            }
        }));

        dictionary = list.toArray(new CD[list.size()]);

        MImage.initInterpreteList();
    }
}
