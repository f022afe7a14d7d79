package com.lorritro.icescream7.Core.Components.ProjectController.Extends.Deletion;

/**
 * Callbacks of Deletion.deleteFile, called on its worker thread: one onFileDeleted per file or
 * folder removed, then onSucess, or onError when something could not be removed.
 */
public interface Listener {
    void onSucess();

    void onFileDeleted();

    void onError();
}
