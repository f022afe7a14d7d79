/*
 * Legacy light settings; upgrade maps the V1 light type onto Light.Type and builds a Light from
 * the stored values plus fixed literals for every other parameter.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import android.graphics.Color;

import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Light.Light;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@Deprecated
public class V1LoaderLight implements Serializable {
    @Expose
    public Type type = Type.Point;
    @Expose
    public float intensity = 1.0f;
    @Expose
    public float distance;
    @Expose
    public float diameter = 10.0f;
    /**
     * Color.argb with all channels at 255 gives opaque white.
     */
    @Expose
    public ColorINT color = new ColorINT(Color.argb(255, 255, 255, 255));
    @Expose
    public int shadowResolution;
    @Expose
    public float angle = 30.0f;
    @Expose
    public float max_angle;


    public enum Type{
        Sun,
        Directional,
        Spot,
        Point
    }

    @Deprecated
    public V1LoaderLight(){
    }


    /**
     * Starts at Sun, so a null type or Sun gives Sun. Each later test checks a different constant,
     * so Spot, for example, matches only the second test and becomes Light.Type.Spot.
     */
    public Light upgrade(){
        Light.Type _type = Light.Type.Sun;
        if( type == Type.Directional)
            _type = Light.Type.Directional;
        else if( type == Type.Spot)
            _type = Light.Type.Spot;
        if( type == Type.Point)
            _type = Light.Type.Point;
        // Only type, intensity, color, diameter, distance, shadowResolution, angle and max_angle
        // come from saved data; every other argument is a literal, so all upgraded lights share
        // those settings.
        return new Light(_type, intensity, color, diameter, distance, 1.f, shadowResolution,
                true, angle, max_angle, 0.006f, 0.05f, false,0, 0.5f, 0);
    }

}
