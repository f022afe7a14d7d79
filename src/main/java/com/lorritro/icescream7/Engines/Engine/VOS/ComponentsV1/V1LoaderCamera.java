/*
 * Legacy camera settings that take their screen rect from Render. upgrade converts them into the
 * current Camera by translating the projection enum and passing every camera field followed by the
 * inherited rect values. Because of the no-arg constructor, Gson applies the field defaults to
 * keys missing from saved data.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@Deprecated
public class V1LoaderCamera extends Render implements Serializable {

    @Expose
    public float minimalDistance = 0.5f;
    @Expose
    public float renderDistance = 500.0f;
    @Expose
    public float fov;
    @Expose
    public int renderPercentage;
    @Expose
    public int layer = 1;
    @Expose
    public Projection  projection;
    @Expose
    public float ortho_diameter;
    @Expose
    public boolean dynamicResolution = true;
    @Expose
    public int targetFPS = 30;
    @Expose
    public int minResolution = 50;
    @Expose
    public int maxResolution = 100;
    @Expose
    public float drUpdateDelay = 1.0f;
    @Expose
    public int incrementLimit = 5;
    @Expose
    public boolean showGizmo;

    /**
     * Having a no-arg constructor makes Gson run both this and Render's constructor, so values
     * such as renderDistance 500 and targetFPS 30 survive for absent keys.
     */
    @Deprecated
    public V1LoaderCamera (){
    }


    /**
     * Stored by name, so renaming a constant breaks loading of saved cameras.
     */
    public enum Projection {
        Perspective,
        Orthographic
    }

    public Camera upgrade(){
        // Starts from Perspective, so both a null projection and Perspective give Perspective;
        // only Orthographic switches it.
        Camera.Projection _projection = Camera.Projection.Perspective;
        if( projection == Projection.Orthographic)
            _projection = Camera.Projection.Orthographic;
        // Argument order must match Camera's constructor exactly, and the last five values come
        // from Render.
        return new Camera(renderDistance, fov, minimalDistance, renderPercentage, layer,
                _projection, ortho_diameter, dynamicResolution, targetFPS,
                minResolution, maxResolution, drUpdateDelay, incrementLimit, showGizmo,
                rect_width, rect_height, rect_desloc_x, rect_desloc_y, showInScreen);
    }

}
