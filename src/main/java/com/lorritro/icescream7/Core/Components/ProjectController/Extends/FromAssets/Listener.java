/*
 * Receives asset-copy progress after each file, then one completion call.
 */
package com.lorritro.icescream7.Core.Components.ProjectController.Extends.FromAssets;

public interface Listener {
    void onProgressChange(int currentFile, int totalFiles);

    void onFinish();
}
