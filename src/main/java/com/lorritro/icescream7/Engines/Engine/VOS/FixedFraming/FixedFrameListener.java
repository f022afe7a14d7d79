/*
 * Callback that receives the time step for each fixed-rate update call.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.FixedFraming;

public interface FixedFrameListener {
    void repeat(float deltaTime);
}
