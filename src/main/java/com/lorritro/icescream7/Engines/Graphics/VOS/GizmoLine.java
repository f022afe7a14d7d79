/*
 * Holds the two end points of a line, keeping the given Vector3 objects without copying them.
 */
package com.lorritro.icescream7.Engines.Graphics.VOS;

import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;

public class GizmoLine {
    public Vector3 from;
    public Vector3 to;
    public GizmoLine(Vector3 from, Vector3 to){
        this.from = from;
        this.to = to;
    }
}
