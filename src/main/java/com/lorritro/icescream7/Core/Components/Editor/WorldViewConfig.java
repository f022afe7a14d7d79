/*
 * Mutable editor view settings: gizmo axis, orientation, 2D or 3D perspective and edit mode, plus
 * a cached screen density scale.
 */
package com.lorritro.icescream7.Core.Components.Editor;

import android.content.Context;

import com.lorritro.icescream7.Engines.Engine.VOS.Screen;

public class WorldViewConfig {

    public enum Perspective{
        D2,D3
    }

    public enum AxisType{
        Position,Rotation,Scale,Disable,UIScale,UIAnchor
    }

    public enum Orientation{
        Global,Local
    }

    public enum Mode{
        Free3D,Free2D,UIEditor,SkeletonEditor,AnimationEditor
    }

    public AxisType axis = AxisType.Position;

    public  Orientation orientation = Orientation.Local;

    public  Perspective perspective = Perspective.D3;

    public  Mode mode = Mode.Free3D;

    public boolean renderingWorldEditMode = true;

    private float DPIIncrement = 0;

    /**
     * Computes dpi divided by 160 once and caches it, e.g. 480 dpi gives 3.0; zero marks not yet
     * computed, so a reported density of 0 is recomputed on every call.
     */
    public float getDPIIncrement(Context context){
        if(DPIIncrement == 0){
            int dpi = Screen.DPI(context);
            DPIIncrement = (dpi / 160f)*1f;
        }
        return DPIIncrement;
    }

}
