package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIRect;
import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * V1 UIRect data holder.
 * All V1 rect data goes here.
 *
 * @deprecated Use {@link UIRect} instead.
 */
@Deprecated
public class V1LoaderUIRect implements Serializable {
    @Expose  public int layer;
    /**
     * The defaults give a 100 by 100 box from 100 to 200 on each axis.
     */
    @Expose  public int left=100;
    @Expose  public int right=200;
    @Expose  public int top=100;
    @Expose  public int bottom=200;
    @Expose  public Quaternion rotation=Quaternion.zero();

    /**
     * Upgrades V1 data to V2.
     * Maps old field names to new ones.
     *
     * @return New UIRect instance with migrated data
     * @see UIRect
     */
    public UIRect upgrade(){
        // The layer goes last here, although it is the first field.
        return new UIRect(
                this.left,
                this.right,
                this.top,
                this.bottom,
                this.rotation,
                this.layer
        );
    }

}
