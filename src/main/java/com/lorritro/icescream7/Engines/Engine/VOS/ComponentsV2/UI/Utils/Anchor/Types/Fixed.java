/*
 * Offsets an anchored coordinate by a constant margin. getPoint subtracts the margin for left and
 * top and adds it for right and bottom. It ignores pos and parentScale.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.Types;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.AnchorSide;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;
import com.google.gson.annotations.Expose;

public class Fixed {
    @Expose public float margin = 0;
    public Fixed(float margin){
        this.margin = margin;
    }

    public float getPoint(float pos, float anchoredPos, Vector2 parentScale, AnchorSide.Direction direction){
        if(direction == AnchorSide.Direction.left) {
            // With anchoredPos 100 and margin 10, left gives 90 and right gives 110.
            return anchoredPos - this.margin;
        }else if(direction == AnchorSide.Direction.right) {
            return anchoredPos + this.margin;
        }else if(direction == AnchorSide.Direction.top) {
            return anchoredPos - this.margin;
        }else if(direction == AnchorSide.Direction.bottom) {
            return anchoredPos + this.margin;
        }
        // Any other direction, including null, yields 0 rather than anchoredPos.
        return 0;
    }
    public Fixed clone(){
        return new Fixed(margin);
    }
}
