package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIJoystick;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * V1 UIJoystick data holder.
 * All V1 joystick data goes here.
 *
 * @deprecated Use {@link UIJoystick} instead.
 */
@Deprecated
public class V1LoaderUIJoystick implements Serializable {
    /**
     * The initial values act as defaults for keys missing from old files.
     */
    @Expose public float handleSize =50;
    @Expose public float positionDamping=8;
    @Expose public boolean enableGA=true;
    @Expose public String gaName="joystick";
    @Expose public boolean invertY = false;
    @Expose public boolean invertX = false;

    /**
     * Upgrades V1 data to V2.
     * Maps old field names to new ones.
     *
     * @return New UIJoystick instance with migrated data
     * @see UIJoystick
     */
    public UIJoystick upgrade(){
        // invertY comes before invertX here, which is the reverse of the field order.
        return new UIJoystick(
                this.handleSize,
                this.positionDamping,
                this.enableGA,
                this.gaName,
                this.invertY,
                this.invertX
        );
    }

}
