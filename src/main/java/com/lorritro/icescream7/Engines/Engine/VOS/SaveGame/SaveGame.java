/*
 * Registers the save and load methods that scripts can call on a SaveGame object, each as a CD
 * wrapping a Caller whose callback reads its arguments from the CallerPL. initInterpreteList fills
 * dictionary with the ten methods and then builds constructors, so both stay null until it runs.
 * Every method first takes its key through key, the save methods then take their value through
 * value, and all of them reach the loaded project's file through getPreferences. Save methods,
 * hasKey and delete answer a Boolean Variable that is false on bad input, while load methods
 * answer null on bad input or a type clash.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.SaveGame;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;

import java.util.ArrayList;
import java.util.List;

/**
 * Script-facing save and load of values by key. Values are kept in the device's shared
 * preferences, one file per project, so they survive across runs of the game.
 */
public class SaveGame {

    /**
     * The preferences file of the loaded project.
     */
    public static SharedPreferences getPreferences(Context context) {
        // Without a project controller the name part is empty, so every save then shares the file
        // named SaveGame_ alone. The name is looked up on every call rather than cached, so
        // switching projects switches files.
        String project = Core.projectController != null ? Core.projectController.getLoadedProjectName() : "";
        return context.getSharedPreferences("SaveGame_" + project, Context.MODE_PRIVATE);
    }

    /**
     * Filled by getConstructors, which replaces the list rather than appending to it on every
     * call.
     */
    public static List<CD> constructors;
    /**
     * The method table in registration order, built from the list at the end of
     * initInterpreteList.
     */
    public static CD[] dictionary;

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();

        // saveFloat(String key, float value)
        list.add(new CD(new Caller("saveFloat()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                String key = key(callerPL, "saveFloat()");
                Variable value = value(callerPL, "saveFloat()");
                // Both helpers have already run and logged their own errors, so this only turns
                // either failure into a false result.
                if (key == null || value == null) return new Variable("", false);
                // Int is accepted as well as Float, and both types go through
                // getFloatValueFromType before storing.
                if (value.type != Variable.Type.Float && value.type != Variable.Type.Int) {
                    Core.console.LogError("NS Error: saveFloat() needs a float or int second variable");
                    return new Variable("", false);
                }
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so a load right after sees the value, but the true result does not
                // mean the disk write has finished.
                getPreferences(callerPL.getContext()).edit().putFloat(key, value.getFloatValueFromType()).apply();
                return new Variable("", true);
            }
        }, 2, Variable.Type.Boolean)));

        // saveInt(String key, int value)
        list.add(new CD(new Caller("saveInt()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                String key = key(callerPL, "saveInt()");
                Variable value = value(callerPL, "saveInt()");
                if (key == null || value == null) return new Variable("", false);
                if (value.type != Variable.Type.Float && value.type != Variable.Type.Int) {
                    Core.console.LogError("NS Error: saveInt() needs an int or float second variable");
                    return new Variable("", false);
                }
                // The cast truncates toward zero: a float 3.9 is stored as 3 and -3.9 as -3.
                getPreferences(callerPL.getContext()).edit().putInt(key, (int) value.getFloatValueFromType()).apply();
                return new Variable("", true);
            }
        }, 2, Variable.Type.Boolean)));

        // saveString(String key, String value)
        list.add(new CD(new Caller("saveString()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                String key = key(callerPL, "saveString()");
                Variable value = value(callerPL, "saveString()");
                if (key == null || value == null) return new Variable("", false);
                if (value.type != Variable.Type.String) {
                    Core.console.LogError("NS Error: saveString() needs a String second variable");
                    return new Variable("", false);
                }
                getPreferences(callerPL.getContext()).edit().putString(key, value.str_value).apply();
                return new Variable("", true);
            }
        }, 2, Variable.Type.Boolean)));

        // saveBoolean(String key, boolean value)
        list.add(new CD(new Caller("saveBoolean()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                String key = key(callerPL, "saveBoolean()");
                Variable value = value(callerPL, "saveBoolean()");
                if (key == null || value == null) return new Variable("", false);
                // A Boolean variable with no value yet is refused here, because unboxing a null
                // booolean_value in putBoolean would throw.
                if (value.type != Variable.Type.Boolean || value.booolean_value == null) {
                    Core.console.LogError("NS Error: saveBoolean() needs a boolean second variable");
                    return new Variable("", false);
                }
                getPreferences(callerPL.getContext()).edit().putBoolean(key, value.booolean_value).apply();
                return new Variable("", true);
            }
        }, 2, Variable.Type.Boolean)));

        // float loadFloat(String key), 0 when the key was never saved
        list.add(new CD(new Caller("loadFloat()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                String key = key(callerPL, "loadFloat()");
                // Load methods signal failure with null rather than a false Variable, unlike the
                // save methods.
                if (key == null) return null;
                try {
                    // getFloat throws ClassCastException when the key holds another type, for
                    // example one written by saveInt, while an absent key simply gives the
                    // default.
                    return new Variable("", getPreferences(callerPL.getContext()).getFloat(key, 0));
                } catch (ClassCastException e) {
                    Core.console.LogError("NS Error: loadFloat() key ( " + key + " ) was not saved as a float");
                    return null;
                }
            }
        }, 1, Variable.Type.Float)));

        // int loadInt(String key), 0 when the key was never saved
        list.add(new CD(new Caller("loadInt()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                String key = key(callerPL, "loadInt()");
                if (key == null) return null;
                try {
                    return new Variable("", getPreferences(callerPL.getContext()).getInt(key, 0));
                } catch (ClassCastException e) {
                    Core.console.LogError("NS Error: loadInt() key ( " + key + " ) was not saved as an int");
                    return null;
                }
            }
        }, 1, Variable.Type.Int)));

        // String loadString(String key), "" when the key was never saved
        list.add(new CD(new Caller("loadString()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                String key = key(callerPL, "loadString()");
                if (key == null) return null;
                try {
                    // A key that was never saved reads as "", just like a saved empty string;
                    // hasKey tells the two apart.
                    return new Variable("", getPreferences(callerPL.getContext()).getString(key, ""));
                } catch (ClassCastException e) {
                    Core.console.LogError("NS Error: loadString() key ( " + key + " ) was not saved as a String");
                    return null;
                }
            }
        }, 1, Variable.Type.String)));

        // boolean loadBoolean(String key), false when the key was never saved
        list.add(new CD(new Caller("loadBoolean()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                String key = key(callerPL, "loadBoolean()");
                if (key == null) return null;
                try {
                    // An unsaved key and a saved false give the same result here.
                    return new Variable("", getPreferences(callerPL.getContext()).getBoolean(key, false));
                } catch (ClassCastException e) {
                    Core.console.LogError("NS Error: loadBoolean() key ( " + key + " ) was not saved as a boolean");
                    return null;
                }
            }
        }, 1, Variable.Type.Boolean)));

        // boolean hasKey(String key)
        list.add(new CD(new Caller("hasKey()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                String key = key(callerPL, "hasKey()");
                if (key == null) return new Variable("", false);
                // contains is true whatever type the key was saved as, so a true answer does not
                // promise that a given load succeeds.
                return new Variable("", getPreferences(callerPL.getContext()).contains(key));
            }
        }, 1, Variable.Type.Boolean)));

        // boolean delete(String key)
        list.add(new CD(new Caller("delete()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                String key = key(callerPL, "delete()");
                if (key == null) return new Variable("", false);
                // Removing an absent key is no error, so the result is true whether or not the key
                // existed.
                getPreferences(callerPL.getContext()).edit().remove(key).apply();
                return new Variable("", true);
            }
        }, 1, Variable.Type.Boolean)));

        dictionary = list.toArray(new CD[list.size()]);

        // Constructors are rebuilt here, so one call to initInterpreteList sets up both tables.
        getConstructors();
    }

    public static void getConstructors() {
        constructors = new ArrayList<>();

        // SaveGame()
        constructors.add(new CD(new Caller("SaveGame()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                // Answers a SaveGame-typed Variable only when the call sits under a parent of type
                // New; any other use yields null.
                if (callerPL.getParent() != null && callerPL.getParent().type == Variable.Type.New) {
                    return new Variable("", Variable.Type.SaveGame);
                }
                return null;
            }
        }, 0, Variable.Type.SaveGame)));
    }

    /**
     * The String key in argument 0, or null after logging why there is none (also when the call
     * has no context to reach the preferences with).
     */
    private static String key(CallerPL callerPL, String method) {
        // Checked first because every method needs the context for getPreferences, which makes key
        // the guard that all ten methods pass through.
        if (callerPL.getContext() == null) {
            Core.console.LogError("NS Error: " + method + " was called without a context");
            return null;
        }
        // The guards run in this order, so a call with no arguments logs only this message and not
        // the type error below.
        if (callerPL.getVariables() == null || callerPL.getVariables().isEmpty() || callerPL.getVariables().get(0) == null) {
            Core.console.LogError("NS Error: " + method + " was called with the 0 variable null");
            return null;
        }
        Variable key = callerPL.getVariables().get(0);
        // A String variable whose str_value is null is refused as well, so a non-null return is
        // always a usable key.
        if (key.type != Variable.Type.String || key.str_value == null) {
            Core.console.LogError("NS Error: " + method + " needs a String first variable");
            return null;
        }
        return key.str_value;
    }

    /**
     * Argument 1, or null after logging that it is missing.
     */
    private static Variable value(CallerPL callerPL, String method) {
        // Needs at least two arguments; with only the key given, size is 1, so this logs and
        // returns null.
        if (callerPL.getVariables().size() < 2 || callerPL.getVariables().get(1) == null) {
            Core.console.LogError("NS Error: " + method + " was called with the 1 variable null");
            return null;
        }
        return callerPL.getVariables().get(1);
    }
}
