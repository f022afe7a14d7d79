/*
 * Holds the anchoring rule for one side of a UI rectangle. It stores a direction and a mode, and
 * the mode decides whether a Relative helper, a Fixed helper or nothing computes that side's
 * coordinate. getPoint dispatches on the mode. The fields carry Gson's @Expose marker, and clone
 * copies the rule.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor;

import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.Types.Fixed;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.Types.Relative;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AnchorSide implements Serializable {
    public AnchorSide(Direction direction) {
        this.direction = direction;
        this.anchoredType = AnchoredType.ignore;
    }

    public AnchorSide(Relative relative, Direction direction) {
        this.anchoredType = AnchoredType.relative;
        this.relative = relative;
        this.direction = direction;
    }

    public AnchorSide(Fixed fixed, Direction direction) {
        this.anchoredType = AnchoredType.fixed;
        this.fixed = fixed;
        this.direction = direction;
    }

    @Expose
    public Direction direction;
    @Expose
    public AnchoredType anchoredType;
    @Expose
    public Relative relative;
    @Expose
    public Fixed fixed;


    /**
     * Returns the anchored coordinate for this side, or currentPosition unchanged when no helper
     * applies. The result comes from whichever helper matches anchoredType, and that helper
     * receives the view scale, the parent size and this side's direction.
     */
    public float getPoint(Engine engine, float currentPosition,float axisViewScale, Vector2 pSize) {
        if (anchoredType == AnchoredType.ignore) {
            return currentPosition;
        }
        if (anchoredType == AnchoredType.relative) {
            if (relative != null) {
                return relative.getPoint(currentPosition,axisViewScale, pSize, direction);
            } else {
                // A relative mode with no Relative object is switched to ignore for good, so every
                // later call returns the input directly.
                anchoredType = AnchoredType.ignore;
            }
        } else if(anchoredType == AnchoredType.fixed) {
            if (fixed != null) {
                return fixed.getPoint(currentPosition,axisViewScale, pSize, direction);
            }else{
                // Fixed mode with no Fixed object is downgraded to ignore in the same way.
                anchoredType = AnchoredType.ignore;
            }
        }
        // This is reached for wrap and after a downgrade, and the position passes through
        // untouched.
        return currentPosition;
    }

    @Override
    public AnchorSide clone(){
        // The copy starts from the ignore constructor and then takes the mode, so it keeps the
        // mode even when its helper is null. Each non-null helper is filled in from its own
        // clone() rather than shared.
        AnchorSide as = new AnchorSide(direction);
        as.anchoredType = anchoredType;
        if(relative!=null){
            as.relative = relative.clone();
        }
        if(fixed!=null){
            as.fixed = fixed.clone();
        }
        return as;
    }

    public enum Direction {
        left, right,
        top, bottom;
    }
    public enum AnchoredType {
        ignore, relative, fixed,wrap;
    }
}
