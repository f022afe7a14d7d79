package com.lorritro.icescream7.Core.Components.Settings.Editor;

import android.content.Context;

import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;

/**
 * Editor settings: the app's own directories and the gizmos drawn in world edit mode. The gizmo
 * meshes are the engine's primitive models in the assets, drawn self-illuminated.
 */
public class Editor {

    public Gizmo CAMERA = new Gizmo("Engine/Primitives/Models/cube.obj", true, "SelfIlumin/Simple", null, new ColorINT());
    public Gizmo SOUNDPLAYER = new Gizmo("Engine/Primitives/Models/cube.obj", true, "SelfIlumin/Simple", null, new ColorINT());
    public Gizmo SOUNDDIAMETER = new Gizmo("Engine/Primitives/Models/cube.obj", true, "SelfIlumin/Simple", null, new ColorINT());
    public Gizmo CANVASSQUARE = new Gizmo("Engine/Primitives/Models/fsq.obj", true, "SelfIlumin/Simple", null, new ColorINT());

    /**
     * The app's private files folder; everything the app writes for itself goes under it.
     */
    public String getAppDirectory(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public String getPluginsDirectory(Context context) {
        return getAppDirectory(context) + "/Plugins";
    }
}
