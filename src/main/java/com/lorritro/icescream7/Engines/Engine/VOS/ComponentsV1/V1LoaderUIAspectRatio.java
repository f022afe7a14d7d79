package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIAspectRatio;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * V1 UIAspectRatio data holder.
 * All V1 aspect ratio data goes here.
 *
 * @deprecated Use {@link UIAspectRatio} instead.
 */
@Deprecated
public class V1LoaderUIAspectRatio implements Serializable {
    @Expose public boolean controlDirection;
    /**
     * Defaults to 1, which keeps the default ratio when the key is absent from the file.
     */
    @Expose public float proportion = 1;

    /**
     * Upgrades V1 data to V2.
     * Maps old field names to new ones.
     *
     * @return New UIAspectRatio instance with migrated data
     * @see UIAspectRatio
     */
    public UIAspectRatio upgrade(){
        // Both values are passed on unchanged.
        return new UIAspectRatio(
                this.controlDirection,
                this.proportion
        );
    }
}
