/*
 * Carries a SoundPlayer component together with a position, shaped like Listener but without a
 * rotation.
 */
package com.lorritro.icescream7.Engines.Sound.PipeLines;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;

public class Player {

    public SoundPlayer comp;
    public Vector3 position;

    public Player(SoundPlayer comp, Vector3 position) {
        this.comp = comp;
        this.position = position;
    }

}
