/*
 * Legacy sound listener flag; upgrade builds a SoundListener from showGizmo.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.SoundListener;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@Deprecated
public class V1LoaderSoundListener implements Serializable {

    @Expose public boolean showGizmo;

    public SoundListener upgrade(){
        return new SoundListener(showGizmo);
    }
}
