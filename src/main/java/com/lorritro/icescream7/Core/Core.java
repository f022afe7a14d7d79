package com.lorritro.icescream7.Core;

import android.app.Activity;

import com.lorritro.icescream7.Core.Components.ClassExporter.ClassExporter;
import com.lorritro.icescream7.Core.Components.Console.Console;
import com.lorritro.icescream7.Core.Components.Editor.Editor;
import com.lorritro.icescream7.Core.Components.EventListeners.EventListeners;
import com.lorritro.icescream7.Core.Components.GameController.GameController;
import com.lorritro.icescream7.Core.Components.JCompiller.JCompiller;
import com.lorritro.icescream7.Core.Components.PluginController.PluginController;
import com.lorritro.icescream7.Core.Components.ProjectController.ProjectController;
import com.lorritro.icescream7.Core.Components.Settings.SettingsController;
import com.lorritro.icescream7.Core.Components.WorldController.WorldController;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.CDDic;
import com.lorritro.icescream7.Engines.UI.UIEngineConnection;

/**
 * The process-wide components, created once when the class is first used. The engine needs an
 * activity, so it stays null until onStartEngine.
 */
public class Core {

    public static Console console = new Console();
    public static SettingsController settingsController = new SettingsController();
    public static ClassExporter classExporter = new ClassExporter();
    public static ProjectController projectController = new ProjectController();
    public static EventListeners eventListeners = new EventListeners();
    public static Editor editor = new Editor();
    public static JCompiller jCompiller = new JCompiller();
    public static GameController gameController = new GameController();
    public static WorldController worldController = new WorldController();
    public static PluginController pluginController = new PluginController();

    public static Engine engine;

    /**
     * Creates the engine on the first call, connects it to the activity's UI and starts the game:
     * the loaded project's start world is scheduled, and the renderer's next frame loads it.
     */
    public static void onStartEngine(Activity activity, UIEngineConnection uiEngineConnection) {
        if (engine == null) {
            // The script dictionaries are static and read by every script, so they are built once
            // with the engine.
            CDDic.init();
            engine = new Engine(activity);
            pluginController.loadPlugins(activity);
            // The script classes were loaded before the engine existed; their world shaders join it now.
            jCompiller.propagateExtendClasses();
        }
        engine.connectionReturn = uiEngineConnection.connect();

        gameController.gameRunning = true;
        if (!projectController.getLoadedProjectName().equals("") && worldController.loadedScene == null) {
            worldController.loadWorld(ProjectController.START_WORLD, false, activity);
        }
    }
}
