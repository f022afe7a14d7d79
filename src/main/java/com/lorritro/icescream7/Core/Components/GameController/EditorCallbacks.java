/*
 * Declares four parameterless lifecycle hooks for pause, unpause, start and stop.
 */
package com.lorritro.icescream7.Core.Components.GameController;

public interface EditorCallbacks {
    void onPause();
    void unPause();
    void onStart();
    void onStop();
}
