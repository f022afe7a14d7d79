package com.lorritro.icescream7.Core.Components.ProjectController.Extends.Deletion;

import java.io.File;

public class Deletion {

    /**
     * Deletes the file or folder at path, a folder with everything under it, on a new thread. The
     * listener hears the result on that thread.
     */
    public void deleteFile(String path, Listener listener) {
        new Thread() {
            @Override
            public void run() {
                if (delete(new File(path), listener)) {
                    listener.onSucess();
                } else {
                    listener.onError();
                }
            }
        }.start();
    }

    private boolean delete(File file, Listener listener) {
        boolean deleted = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleted &= delete(child, listener);
            }
        }
        if (file.delete()) {
            listener.onFileDeleted();
        } else {
            deleted = false;
        }
        return deleted;
    }
}
