/*
 * Callbacks for an animation timeline: load an animation, react to an object moving, rotating or
 * scaling, exit, and create keyframes, optionally at a given time.
 */
package com.lorritro.icescream7.Core.Components.EventListeners;

import com.lorritro.icescream7.Engines.Engine.VOS.Animation.Animation;
import com.lorritro.icescream7.Engines.Engine.VOS.Animation.Keyframe;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

public interface Core2ATL {
    void loadAnimation(Animation animation);
    void onObjectMove(GameObject GO);
    void onObjectRotate(GameObject GO);
    void onObjectScale(GameObject GO);
    void exit();
    Keyframe createKeyFrame();
    Keyframe createKeyFrame(int time);
}
