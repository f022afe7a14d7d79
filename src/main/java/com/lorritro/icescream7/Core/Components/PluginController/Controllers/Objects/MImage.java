package com.lorritro.icescream7.Core.Components.PluginController.Controllers.Objects;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

import java.util.ArrayList;
import java.util.List;

/**
 * An image in a plugin layout, given by its file path.
 */
public class MImage {

    public String file;

    public MImage(String file) {
        this.file = file;
    }

    public static CD[] dictionary;

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();

        // String file
        list.add(new CD("file", Variable.Type.String, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable parent) {
                if (parent == null || parent.mimage_value == null) {
                    Core.console.LogError("NS Error: image.file was called on a null image");
                    return null;
                }
                return new Variable("", parent.mimage_value.file);
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable parent, Variable value) {
                if (parent == null || parent.mimage_value == null || value == null) {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                } else if (value.type != Variable.Type.String) {
                    Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.String + " ) Provided type ( " + value.type + " )");
                } else {
                    parent.mimage_value.file = value.str_value;
                }
            }
        }));

        dictionary = list.toArray(new CD[list.size()]);
    }
}
