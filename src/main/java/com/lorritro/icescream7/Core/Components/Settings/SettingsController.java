/*
 * Holds app version fields plus editor and engine settings objects; the constructor creates both
 * objects and initialises the engine, and onStart does nothing.
 */
package com.lorritro.icescream7.Core.Components.Settings;

import android.content.Context;

import com.lorritro.icescream7.Core.Components.Settings.Editor.Editor;
import com.lorritro.icescream7.Core.Components.Settings.Engine.Engine;

public class SettingsController {


    public int appVersionCode;
    public String appVersion;

    public Editor editor;
    public Engine engine;

    public SettingsController(){
        editor = new Editor();
        engine = new Engine();
        init();
    }

    public void onStart(Context context) {

    }

    /**
     * Runs once from the constructor; calling it again runs engine.init again.
     */
    public void init(){
        engine.init();
    }


}
