package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIAnchor;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.AnchorSide;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * V1 UIAnchor data holder.
 * All V1 UI anchor data goes here.
 *
 * @deprecated Use {@link UIAnchor} instead.
 */
@Deprecated
public class V1LoaderUIAnchor implements Serializable {
    /**
     * The four sides are passed on as they are, so a side missing from the file stays null after
     * the upgrade.
     */
    @Expose public AnchorSide left;
    @Expose public AnchorSide right;
    @Expose public AnchorSide top;
    @Expose public AnchorSide bottom;
    @Expose public int sizeWidth;
    @Expose public boolean sizeControlsWidth;
    @Expose public int sizeHeight;
    /**
     * The spelling "Hight" is the JSON key, so renaming this field would stop old files from
     * filling it.
     */
    @Expose public boolean sizeControlsHight;



    /**
     * Upgrades V1 data to V2.
     * Maps old field names to new ones.
     *
     * @return New UIAnchor instance with migrated data
     * @see UIAnchor
     */
    public UIAnchor upgrade(){
        // The arguments follow the field order of the constructor; the width and height pairs must
        // not be swapped.
        return new UIAnchor(
                this.left ,
                this.right,
                this.top,
                this.bottom,
                this.sizeWidth,
                this.sizeControlsWidth,
                this.sizeHeight,
                this.sizeControlsHight
        );
    }
}
