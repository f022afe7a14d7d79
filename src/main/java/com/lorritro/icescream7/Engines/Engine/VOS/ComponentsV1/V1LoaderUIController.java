package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIController;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * V1 UIController data holder.
 * All V1 controller data goes here.
 *
 * @deprecated Use {@link UIController} instead.
 */
@Deprecated
public class V1LoaderUIController implements Serializable {
    @Expose public boolean showBorder;

    /**
     * Kept so Gson can create the object and keep the field defaults.
     */
    public V1LoaderUIController(){}
    public UIController upgrade(){
        return new UIController(this.showBorder);
    }
}
