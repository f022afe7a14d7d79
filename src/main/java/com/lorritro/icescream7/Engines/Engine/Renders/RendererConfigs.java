package com.lorritro.icescream7.Engines.Engine.Renders;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.lorritro.icescream7.Core.Components.Settings.Engine.Engine;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;

/**
 * Settings the renderer needs before its GL view exists.
 */
public class RendererConfigs {

    /**
     * Picks OpenGL ES 3 when the device supports it and ES 2 otherwise, and points the OGLES
     * facade at the matching backend.
     */
    public static void coreStart(Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x30000 is 3.0. For
        // example, 0x30002 gives GL3 and 0x20000 gives GL2.
        Engine.OGLVersion version = configurationInfo.reqGlEsVersion >= 0x30000 ? Engine.OGLVersion.GL3 : Engine.OGLVersion.GL2;

        // OGLSurfaceView.StartRenderer reads this to request the same context version.
        Core.settingsController.engine.oglVersion = version;
        OGLES.migrateToOGL(version);
    }
}
