/*
 * Keeps a scene's ambient, fog, skybox and clear colours, fog distances, skybox mode, texture and
 * rotation as Gson-exposed, serializable fields with preset defaults. The static part lets node
 * scripts reach some of them: initInterpreteList builds dictionary from four colour entries and
 * two float entries, then calls getConstructors for the LightSettings() constructor. Each entry
 * checks its variable through settingsOf before touching any field. The colour and float entries
 * pick their field by the name they were created with. The fog type, skybox type, skybox texture
 * and rotations are not reachable from scripts.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.World.Settings;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A world's light settings: ambient colour, fog and skybox. Saved with the scene.
 */
public class LigthSettings implements Serializable {

    public enum FogType {
        LinearSimple,
        Linear
    }

    public enum SkyboxType {
        Cubic,
        Panorama
    }

    @Expose
    public ColorINT ambientColor = new ColorINT(255, 60, 60, 60);
    @Expose
    public ColorINT fogColor = new ColorINT(255, 200, 200, 200);
    /**
     * By default fog starts at distance 50 and ends at 300; the script setters accept any float
     * and do not compare the two.
     */
    @Expose
    public float fogStart = 50f;
    @Expose
    public float fogEnd = 300f;
    @Expose
    public FogType fogType = FogType.LinearSimple;

    @Expose
    public SkyboxType skyboxType = SkyboxType.Cubic;
    /**
     * Empty means no texture: the skybox is then drawn plain in the clear colour.
     */
    @Expose
    public String skyboxTexture = "";
    @Expose
    public ColorINT skyboxColor = new ColorINT(255, 255, 255, 255);
    @Expose
    public ColorINT clearColor = new ColorINT(255, 120, 160, 220);
    /**
     * Skybox rotation in degrees around each axis.
     */
    @Expose
    public int skyboxRotationX, skyboxRotationY, skyboxRotationZ;

    public LigthSettings() {
    }

    /**
     * Used by the script entries for the clear and skybox colours; these getters return the stored
     * object itself.
     */
    public ColorINT getClearColor() {
        return clearColor;
    }

    public ColorINT getSkyboxColor() {
        return skyboxColor;
    }

    public FogType getFogType() {
        return fogType;
    }

    public float getFogStart() {
        return fogStart;
    }

    public float getFogEnd() {
        return fogEnd;
    }

    ///////////////////////////////////////////////////////////////////////////
    // JAVA INTERPRETE
    ////////////////////

    public static List<CD> constructors;
    /**
     * Six script members in this order: ambientColor, fogColor, skyboxColor, clearColor, fogStart,
     * fogEnd; null until initInterpreteList runs.
     */
    public static CD[] dictionary;

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();

        list.add(colorEntry("ambientColor"));
        list.add(colorEntry("fogColor"));
        list.add(colorEntry("skyboxColor"));
        list.add(colorEntry("clearColor"));
        list.add(floatEntry("fogStart"));
        list.add(floatEntry("fogEnd"));

        dictionary = list.toArray(new CD[list.size()]);

        // Also fills constructors, so one setup call covers both static tables.
        getConstructors();
    }

    /**
     * A null variable, another type or missing settings are logged and yield null (getters) or
     * leave the settings unchanged (setters).
     */
    private static LigthSettings settingsOf(Variable enter, String name) {
        // All three checks share one message, so the log does not say which of them failed.
        if (enter == null || enter.type != Variable.Type.WorldLightSettings || enter.ligthSettings_value == null) {
            Core.console.LogError("NS Error: Trying to use " + name + " on a null LightSettings");
            return null;
        }
        return enter.ligthSettings_value;
    }

    /**
     * Creates one accessor bound to a field name; only the four names from initInterpreteList are
     * passed, and any name outside the first three cases reaches clearColor.
     */
    private static CD colorEntry(final String name) {
        return new CD(name, Variable.Type.Color, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable enter) {
                LigthSettings s = settingsOf(enter, name);
                if (s == null) return null;
                switch (name) {
                    // Wraps the stored ColorINT object; no copy is made here.
                    case "ambientColor": return new Variable("_nv", s.ambientColor);
                    case "fogColor": return new Variable("_nv", s.fogColor);
                    case "skyboxColor": return new Variable("_nv", s.getSkyboxColor());
                    default: return new Variable("_nv", s.getClearColor());
                }
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable enter, Variable value) {
                LigthSettings s = settingsOf(enter, name);
                if (s == null) return;
                // Checked after settingsOf, so a wrong value type is reported only when the
                // settings variable itself is valid.
                if (value == null || value.type != Variable.Type.Color || value.color_value == null) {
                    Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Color + " )");
                    return;
                }
                switch (name) {
                    // Stores the script's ColorINT reference rather than copying its channels.
                    case "ambientColor": s.ambientColor = value.color_value; break;
                    case "fogColor": s.fogColor = value.color_value; break;
                    case "skyboxColor": s.skyboxColor = value.color_value; break;
                    default: s.clearColor = value.color_value; break;
                }
            }
        });
    }

    /**
     * Same pattern for the two fog distances: fogStart selects that field, and any other name
     * selects fogEnd.
     */
    private static CD floatEntry(final String name) {
        return new CD(name, Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable enter) {
                LigthSettings s = settingsOf(enter, name);
                if (s == null) return null;
                // Returns the current distance as a new float variable.
                return new Variable("_nv", name.equals("fogStart") ? s.fogStart : s.fogEnd);
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable enter, Variable value) {
                LigthSettings s = settingsOf(enter, name);
                if (s == null) return;
                float f;
                // An Int widens to float, so setting fogEnd to the int 120 stores 120.0f; a null
                // value or any other type logs and leaves the field unchanged.
                if (value != null && value.type == Variable.Type.Float) f = value.float_value;
                else if (value != null && value.type == Variable.Type.Int) f = value.int_value;
                else {
                    Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( int/float )");
                    return;
                }
                if (name.equals("fogStart")) s.fogStart = f;
                else s.fogEnd = f;
            }
        });
    }

    /**
     * Replaces constructors with one script constructor that takes no arguments.
     */
    public static void getConstructors() {
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("LightSettings()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                // Only a parent of type New builds settings; every other case returns null.
                if (callerPL.getParent() != null && callerPL.getParent().type == Variable.Type.New) {
                    // The variable is typed WorldLightSettings, which settingsOf requires, and
                    // carries a fresh instance with every field at its default.
                    Variable v = new Variable("", Variable.Type.WorldLightSettings);
                    v.ligthSettings_value = new LigthSettings();
                    return v;
                }
                return null;
            }
        }, 0, Variable.Type.WorldLightSettings)));
    }
}
