/*
 * Inspector callbacks for selecting a game object, selecting a mesh by material file, or clearing
 * the selection.
 */
package com.lorritro.icescream7.Core.Components.EventListeners;

import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

public interface Core2inspector {
    void selectGameObject(GameObject GO);
    void selectMesh(String materialFile);
    void unselected();
}
