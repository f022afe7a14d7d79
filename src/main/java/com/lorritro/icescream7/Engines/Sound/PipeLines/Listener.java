/*
 * Holds the sound listener's component with the position and rotation that
 * SoundEngine.calculatePair reads; a listener with any null field makes SoundEngine silence every
 * player.
 */
package com.lorritro.icescream7.Engines.Sound.PipeLines;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.SoundListener;
import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;

public class Listener {

    public SoundListener comp;
    public Vector3 position;
    public Quaternion rotation;

    public Listener(SoundListener comp, Vector3 position, Quaternion rotation) {
        this.comp = comp;
        this.position = position;
        this.rotation = rotation;
    }

}
