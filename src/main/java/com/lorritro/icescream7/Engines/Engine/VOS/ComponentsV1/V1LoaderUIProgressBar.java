/*
 * Holds the V1 progress bar data, its two images, maximum and current value, and turns it into the
 * current UIProgressBar through upgrade.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIProgressBar;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.Utils.SingleImage;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * V1 UIProgressBar data holder.
 * All old V1 data goes here.
 *
 * @deprecated Use {@link UIProgressBar} instead.
 */
@Deprecated
public class V1LoaderUIProgressBar implements Serializable {
    @Expose public SingleImage background;
    @Expose public SingleImage handle;
    @Expose public float maxValue;
    @Expose public float value;
    public GameObject gameObject;

    public V1LoaderUIProgressBar(){}

    /**
     * Passes background, handle, maxValue and value in that order; gameObject is not carried over.
     */
    public UIProgressBar upgrade(){
        return new UIProgressBar(
                this.background,
                this.handle,
                this.maxValue,
                this.value
        );
    }
}
