package com.lorritro.icescream7.Core.Components.ProjectController.Extends.Copy;

/**
 * Callbacks of Copy.copyDirectory, called on its worker thread: one onFileCopied per file, then
 * onSucess, or onError when the copy fails.
 */
public interface Listener {
    void onSucess();

    void onFileCopied();

    void onError();
}
