/*
 * Callback contract that receives a Scene through loadWord.
 */
package com.lorritro.icescream7.Core.Components.WorldController;

import com.lorritro.icescream7.Engines.Engine.VOS.World.Scene;

public interface WorldControllerCallbacks {
    public void loadWord(Scene s);
}
