/*
 * Pairs a UIImage with its own color and an optional UIRect. Only the image and color carry
 * @Expose, while the rect and transform are transient.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.Utils;

import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIImage;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIRect;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SingleImage implements Serializable {

    @Expose
    public UIImage uiImage = new UIImage();

    public transient UIRect uiRect;

    public transient Transform transform = new Transform();

    @Expose
    public ColorINT color = new ColorINT();

    /**
     * The image receives the same ColorINT reference, so later edits to color show without another
     * call. A null uiRect leaves the image's previous rect in place.
     */
    public void Update(Engine engine){
        if(uiImage != null){
            uiImage.color = color;
            if(uiRect != null){
                uiImage.uiRect = uiRect;
            }
        }
    }

}
