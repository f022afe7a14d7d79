package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIEventListener;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * V1 UIEventListener data holder.
 * All V1 UI event listener data goes here.
 *
 * @deprecated Use {@link UIEventListener} instead.
 */
@Deprecated
public class V1LoaderUIEventListener implements Serializable {
    /**
     * These defaults apply only when the key is missing, because Gson constructs the object
     * through its no-arg constructor first.
     */
    @Expose public boolean enableGK=true;
    @Expose public String gkName = "button";
    @Expose public boolean onlyDownInside;
    @Expose public boolean enableSliding;
    @Expose public String axisName = "slide";
    @Expose public boolean onlyDownInsideSlide;
    @Expose public boolean ignoreOutsideSlide;

    /**
     * Upgrades V1 data to V2.
     * Maps old field names to new ones.
     *
     * @return New UIEventListener instance with migrated data
     * @see UIEventListener
     */
    public UIEventListener upgrade(){
        // The argument order matches the field order; the slide flags are next to each other and
        // easy to swap.
        return new UIEventListener(
                this.enableGK,
                this.gkName,
                this.onlyDownInside,
                this.enableSliding,
                this.axisName,
                this.onlyDownInsideSlide,
                this.ignoreOutsideSlide

        );
    }
}
