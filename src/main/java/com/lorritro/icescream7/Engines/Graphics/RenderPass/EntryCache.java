/*
 * Mutable slots for the last vector, float and color values stored under one name. transient keeps
 * them out of Java serialization.
 */
package com.lorritro.icescream7.Engines.Graphics.RenderPass;

import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;

public class EntryCache {

    public transient Vector2 lastSentVector2 = null;
    public transient Vector3 lastSentVector3 = null;
    public transient float lastSentFloat;
    public transient int lastSentColor;
    /**
     * Starts false, so a stored 0f can be told apart from no float at all.
     */
    public transient boolean sentAnyFloat;
}
