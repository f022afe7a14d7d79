package com.lorritro.icescream7.Activities.Main.Core;

import com.lorritro.icescream7.Core.Core;

/**
 * Links the process to the activity that hosts the engine.
 */
public class MainCore {

    public enum CurrentPage {
        InGame, OutOfApp
    }

    /**
     * Null until initApp runs.
     */
    public static PageToMainListener pageToMainListener;

    /**
     * Keeps the activity's listener and starts the settings and the script compiler with its
     * context. The compiler's start thread must exist before JCompiller.onStartProject joins it.
     */
    public static void initApp(PageToMainListener listener) {
        pageToMainListener = listener;
        Core.settingsController.onStart(listener.getContext());
        Core.jCompiller.onStart(listener.getContext());
    }
}
