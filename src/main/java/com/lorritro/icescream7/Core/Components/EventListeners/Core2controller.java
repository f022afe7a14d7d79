/*
 * Controller contract with enter and leave pairs for the UI, terrain, HPOP, animation and skeleton
 * editors, plus object selection and centering. Only leaving the animation editor takes a Context,
 * so callers must supply one there but not on entry. centerOnUI targets a given object while
 * center takes none.
 */
package com.lorritro.icescream7.Core.Components.EventListeners;

import android.content.Context;

import com.lorritro.icescream7.Engines.Engine.VOS.Animation.Animation;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

public interface Core2controller {
    void enterUIEditor(GameObject GO);
    void enterTerrainEditor();
    void enterHPOPEditor();
    void enterAnimationEditor(GameObject GO, Animation animation, AnimationPlayer player);
    void enterSkeletonEditor(GameObject GO);

    void selectGameObject(GameObject GO);

    void leaveUIEditor(GameObject GO);
    void leaveTerrainEditor();
    void leaveHPOPEditor();
    void leaveAnimationEditor(GameObject GO, Animation animation, AnimationPlayer player, Context context);
    void leaveSkeletonEditor(GameObject GO);
    void center();
    void centerOnUI(GameObject GO);
}
