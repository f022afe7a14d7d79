/*
 * Holds engine-wide settings: the OpenGL version choice, shader precision qualifier strings,
 * default skybox mesh, shader and texture paths, and a nested Files object listing accepted
 * texture extensions. getOGLVersionFloat reads the version from the global
 * Core.settingsController.engine instance, not from this object's own field.
 */
package com.lorritro.icescream7.Core.Components.Settings.Engine;

import com.lorritro.icescream7.Core.Components.Settings.Engine.Files.Files;
import com.lorritro.icescream7.Core.Core;

public class Engine {

    public enum OGLVersion {
        GL2,
        GL3,
    }

    public Files files = new Files();

    public OGLVersion oglVersion;

    //Precision Constants
    public String HIGH_PRECISION = "highp";
    public String MEDIUM_PRECISION = "mediump";
    public String LOW_PRECISION = "lowp";

    /**
     * Maps GL2 to 2 and GL3 to 3. A null oglVersion makes the switch throw NullPointerException
     * before it reaches default. The default branch catches its own exception, so callers get 0
     * rather than a throw.
     */
    public float getOGLVersionFloat() {
        switch (Core.settingsController.engine.oglVersion) {
            case GL2:
                return 2f;
            case GL3:
                return 3f;
            default:
                try {
                    throw new IllegalArgumentException("Invalid "+Core.settingsController.engine.oglVersion+" version");
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                return 0f;
        }
    }

    //Default Skybox
    public String SKYBOX_MESH = "Engine/Primitives/Models/Cubemap.obj";
   public String SKYBOX_MESH_PANORAMA = "Engine/Primitives/Models/panorama_skybox.obj";
   public boolean SKYBOX_MESH_FROM_ASSETS = true;
    public String SKYBOX_SHADER = "SelfIlumin/Simple";
    public String SKYBOX_Texture = "@@ASSET@@/Engine/Textures/Defaults/DefaultSkybox 002.jpg";

    public String multiplayerDeviceClient;

    public String deviceFirebaseUID;

    public void init() {
    }
}
