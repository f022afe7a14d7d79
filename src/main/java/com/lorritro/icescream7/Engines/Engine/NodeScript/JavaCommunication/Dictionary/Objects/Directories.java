/*
 * Exposes the app's internal folder path to NodeScript. internal() builds the path from the
 * settings editor's app directory, and initInterpreteList wraps it as a zero-argument script call
 * stored in dictionary.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects;

import android.content.Context;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;

import java.util.ArrayList;
import java.util.List;

public class Directories {

    public static CD[] dictionary;

    /**
     * Appends "/internal/" to the app directory, so "/base" gives "/base/internal/"; the trailing
     * slash lets callers add a file name directly.
     */
    public static String internal(Context paren){
        return Core.settingsController.editor.getAppDirectory(paren)+"/internal/";
    }

    public static void initInterpreteList()
    {
        List<CD> callers = new ArrayList<>();

        callers.add(new CD(new Caller("internal()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                return new Variable("",internal(caller.getContext()));
            }
        }, 0, Variable.Type.String)));


        dictionary = callers.toArray(dictionary = new CD[callers.size()]);


    }
}
