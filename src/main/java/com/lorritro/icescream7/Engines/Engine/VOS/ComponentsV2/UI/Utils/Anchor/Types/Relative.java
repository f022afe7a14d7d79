/*
 * Offsets an anchored coordinate by a percentage of the parent's size. Left and right scale
 * parentScale.x, and top and bottom scale parentScale.y. The offset is subtracted for left and top
 * and added for right and bottom, and pos is unused.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.Types;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.AnchorSide;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Relative implements Serializable {
    @Expose public float percent = 0;
    public Relative(float percent){
        this.percent = percent;
    }

    /**
     * parentScale must be non-null for any of the four directions, or reading its fields throws.
     */
    public float getPoint(float pos, float anchoredPos, Vector2 parentScale, AnchorSide.Direction direction) {
        if(direction == AnchorSide.Direction.left) {
            // For parentScale.x 200 and percent 25 the offset is 200*25/100 = 50, so anchoredPos
            // 100 gives 50.
            return anchoredPos - (parentScale.x * percent/100);
        }else if(direction == AnchorSide.Direction.right) {
            return anchoredPos + (parentScale.x * percent/100);
        }else if(direction == AnchorSide.Direction.top) {
            // As in Fixed, top subtracts and bottom adds.
            return anchoredPos - (parentScale.y * percent/100);
        }else if(direction == AnchorSide.Direction.bottom) {
            return anchoredPos + (parentScale.y * percent/100);
        }
        // Any direction other than the four, including null, returns 0.
        return 0;
    }
    public Relative clone(){
        return new Relative(percent);
    }
}
