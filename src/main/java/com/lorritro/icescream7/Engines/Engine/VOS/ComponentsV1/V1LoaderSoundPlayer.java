/*
 * Legacy sound player settings; upgrade passes the file, playback and gizmo fields to a new
 * SoundPlayer in constructor order.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@Deprecated
public class V1LoaderSoundPlayer implements Serializable {
    @Expose
    public String file;
    @Expose public boolean playOnStart;
    @Expose public float volume;
    @Expose public float diameter;
    @Expose public boolean loop;
    @Expose public boolean showGizmo;
    @Expose public boolean showDiameterGizmo;

    /**
     * Gson uses this constructor, but no field has an initializer, so missing keys load as null,
     * false or zero; volume, for example, becomes 0.
     */
    @Deprecated
    public V1LoaderSoundPlayer(){
    }

    /**
     * The argument order follows SoundPlayer's constructor, so swapping same-typed values such as
     * volume and diameter would compile without error.
     */
    public SoundPlayer upgrade(){
        return new SoundPlayer(file, playOnStart, volume, diameter, loop,
                showGizmo, showDiameterGizmo);
    }
}
