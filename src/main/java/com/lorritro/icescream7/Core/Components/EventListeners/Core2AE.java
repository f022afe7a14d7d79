/*
 * Callbacks for entering, switching and leaving animation editing, each given the game object, the
 * animation and its AnimationPlayer.
 */
package com.lorritro.icescream7.Core.Components.EventListeners;

import com.lorritro.icescream7.Engines.Engine.VOS.Animation.Animation;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

public interface Core2AE {
    void leaveAnimationEditor(GameObject GO, Animation animation, AnimationPlayer player);
    void changeAnimation(GameObject GO, Animation animation, AnimationPlayer player);
    void enterAnimationEditor(GameObject GO, Animation animation, AnimationPlayer player);
}
