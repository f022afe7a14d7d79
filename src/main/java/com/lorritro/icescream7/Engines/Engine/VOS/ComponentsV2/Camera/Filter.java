/*
 * Defines the hooks a camera calls on a filter and rebuilds saved filters from JSON. Each filter
 * stores its kind in serialisedType. deserialize first parses the text with JSONObject only to
 * read that field, then has the project's Gson builder parse the same text again into the matching
 * subclass. The draw hooks record the camera they were called for in a field that is not saved, so
 * on a freshly loaded filter it is null until its first draw.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera;

import JAVARuntime.CameraFilter;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.AdvancedVignette;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Bloom;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Brightness;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.CBS;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Contrast;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Custom;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Flora;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Forest;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.GaussianBlur;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Happy;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.JavaFilter;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.NightForest;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Pikmin;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Rose;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Saturation;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Suspicious;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Vignette;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.VignetteAverse;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Violeta;
import com.lorritro.icescream7.Engines.Graphics.FBOS.FrameBuffer;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Base type for camera filters. Subclasses override preDraw (run on the camera image before it
 * reaches the screen) and/or posDraw (run after), and are stored with their type name in
 * serialisedType so Camera can rebuild them through deserialize.
 */
public class Filter implements Serializable {

    /**
     * Must equal one subclass's SERIALIZED_NAME, ignoring case, for deserialize to rebuild the
     * filter; an empty or unknown value comes back as null.
     */
    @Expose
    public String serialisedType = "";

    /**
     * The camera this filter last drew for; set by preDraw and posDraw.
     */
    public transient Camera camera;

    /**
     * The value given here is written into the saved JSON and is the only thing deserialize uses
     * to choose a class.
     */
    public Filter(String serialisedType) {
        this.serialisedType = serialisedType;
    }

    /**
     * Default display name for filters that do not return their own.
     */
    public String getTittle() {
        return "Untitled";
    }

    /**
     * An override that does not call super leaves camera pointing at whatever camera the filter
     * drew for before.
     */
    public void preDraw(FrameBuffer cameraFBO, GraphicsEngine graphicsEngine, Camera camera) {
        this.camera = camera;
    }

    public void posDraw(FrameBuffer cameraFBO, GraphicsEngine graphicsEngine, Camera camera) {
        this.camera = camera;
    }

    /**
     * Empty by default, so a subclass only needs to override it when it has something to release.
     */
    public void onDestroy() {

    }

    /**
     * Empty by default; a subclass overrides it only when its fields need preparing before they
     * are written out.
     */
    public void preSerialize() {

    }

    /**
     * Filters without a script-side wrapper return null.
     */
    public CameraFilter toJAVARuntime() {
        // Callers must handle null, since this base version has no wrapper to return.
        return null;
    }

    /**
     * Reads the serialisedType field and matches it against each filter name, ignoring case. An
     * unknown type, malformed JSON or a missing field returns null.
     */
    static public Filter deserialize(String string) {
        // The builder comes from Core.classExporter, so its settings apply to every filter read
        // here.
        Gson gson = Core.classExporter.getBuilder();
        try {
            JSONObject jsonObject = new JSONObject(string);
            // getString throws when the field is absent, and the catch below turns that into a
            // null result.
            String type = jsonObject.getString("serialisedType");

            // Each branch parses the whole text, not just the type, into one subclass, so that
            // subclass's saved fields are restored along with the type.
            if (AdvancedVignette.SERIALIZED_NAME.equalsIgnoreCase(type)) {
                return gson.fromJson(string, AdvancedVignette.class);
            } else if (Bloom.SERIALIZED_NAME.equalsIgnoreCase(type)) {
                return gson.fromJson(string, Bloom.class);
            } else if (Brightness.SERIALIZED_NAME.equalsIgnoreCase(type)) {
                return gson.fromJson(string, Brightness.class);
            } else if (CBS.SERIALIZED_NAME.equalsIgnoreCase(type)) {
                return gson.fromJson(string, CBS.class);
            } else if (Contrast.SERIALIZED_NAME.equalsIgnoreCase(type)) {
                return gson.fromJson(string, Contrast.class);
            } else if (Custom.SERIALIZED_NAME.equalsIgnoreCase(type)) {
                return gson.fromJson(string, Custom.class);
            } else if (Flora.SERIALIZED_NAME.equalsIgnoreCase(type)) {
                return gson.fromJson(string, Flora.class);
            } else if (Forest.SERIALIZED_NAME.equalsIgnoreCase(type)) {
                return gson.fromJson(string, Forest.class);
            } else if (GaussianBlur.SERIALIZED_NAME.equalsIgnoreCase(type)) {
                return gson.fromJson(string, GaussianBlur.class);
            } else if (Happy.SERIALIZED_NAME.equalsIgnoreCase(type)) {
                return gson.fromJson(string, Happy.class);
            } else if (JavaFilter.SERIALIZED_NAME.equalsIgnoreCase(type)) {
                return gson.fromJson(string, JavaFilter.class);
            } else if (NightForest.SERIALIZED_NAME.equalsIgnoreCase(type)) {
                return gson.fromJson(string, NightForest.class);
            } else if (Pikmin.SERIALIZED_NAME.equalsIgnoreCase(type)) {
                return gson.fromJson(string, Pikmin.class);
            } else if (Rose.SERIALIZED_NAME.equalsIgnoreCase(type)) {
                return gson.fromJson(string, Rose.class);
            } else if (Saturation.SERIALIZED_NAME.equalsIgnoreCase(type)) {
                return gson.fromJson(string, Saturation.class);
            } else if (Suspicious.SERIALIZED_NAME.equalsIgnoreCase(type)) {
                return gson.fromJson(string, Suspicious.class);
            } else if (Vignette.SERIALIZED_NAME.equalsIgnoreCase(type)) {
                return gson.fromJson(string, Vignette.class);
            } else if (VignetteAverse.SERIALIZED_NAME.equalsIgnoreCase(type)) {
                return gson.fromJson(string, VignetteAverse.class);
            } else if (Violeta.SERIALIZED_NAME.equalsIgnoreCase(type)) {
                return gson.fromJson(string, Violeta.class);
            } else {
                // An unrecognised type is only printed; control falls through to return null.
                System.out.println("Unknown filter type " + type);
            }
        } catch (Exception e) {
            // JSON errors and Gson errors both end here, so a caller always gets null instead of
            // an exception.
            e.printStackTrace();
        }
        return null;
    }
}
