package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIImage;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * V1 UIImage data holder.
 * All V1 image data goes here.
 *
 * @deprecated Use {@link UIImage} instead.
 */
@Deprecated
public class V1LoaderUIImage implements Serializable {
    @Expose public String imageFile;
    @Expose public ColorINT color;

    /**
     * The path and color are passed on unchanged, so a missing color stays null.
     */
    public UIImage upgrade(){
        return new UIImage(this.imageFile,this.color);
    }
}
