/*
 * Copies a named file from the app's packaged assets to a path on disk, reporting progress and
 * completion to a Listener. copyFile splits the asset path into a folder and a name, lists that
 * asset folder, and passes each matching entry to CopyFile. CopyFile creates the destination's
 * parent folders and the file itself, then streams the bytes across through copyStream. The static
 * copiedCount is reset at the start of every copyFile call and raised once per attempted copy, so
 * all instances share it.
 */
package com.lorritro.icescream7.Core.Components.ProjectController.Extends.FromAssets;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FromAssets {
    /**
     * Counts copy attempts, including ones that fail inside CopyFile; being static, calls from
     * several instances share it and reset it.
     */
    public static int copiedCount = 0;

    public FromAssets() {
    }

    public void copyFile(String fileLocation, String destination, Listener listener, Context context) {
        copiedCount = 0;
        AssetManager assetManager = context.getAssets();
        String assetPath;
        String assetName;
        if (!fileLocation.contains("/")) {
            // With no slash the asset is looked up in the assets root, and the copy path is the
            // name alone.
            assetPath = "";
            assetName = fileLocation;
        } else {
            // For "models/cube.obj" the folder is "models" and the name is "cube.obj"; only the
            // last slash splits, so deeper paths keep their inner folders.
            assetPath = fileLocation.substring(0, fileLocation.lastIndexOf("/"));
            assetName = fileLocation.substring(fileLocation.lastIndexOf("/") + 1);
        }

        String[] files = null;

        try {
            files = assetManager.list(assetPath);
        } catch (IOException ignored) {
        }

        // An IOException from list is swallowed above, so it surfaces here as an AssertionError
        // instead.
        if (files == null) {
            throw new AssertionError();
        } else {
            int currentCopied = 0;
            // The reported total is the number of entries in the folder, not the number of
            // matches, so a single match out of five entries reads as 1 of 5.
            int totalCopied = files.length;
            String[] assetFiles = files;
            int count = files.length;

            for(int index = 0; index < count; ++index) {
                String fileName = assetFiles[index];
                // Entries without a dot are skipped, so a folder is never opened as a file; a
                // listing holds each name once, so at most one entry matches.
                if (assetName.equals(fileName) && fileName.contains(".")) {
                    String path = assetPath.isEmpty() ? fileName : assetPath + "/" + fileName;
                    this.CopyFile(assetManager, path, destination);
                    ++currentCopied;
                    if (listener != null) {
                        listener.onProgressChange(currentCopied, totalCopied);
                    }
                }
            }

            // onFinish is called even when no entry matched.
            if (listener != null) {
                listener.onFinish();
            }

        }
    }

    /**
     * A failure in any step is logged and swallowed, so copyFile still reports progress for a copy
     * that did not happen.
     */
    private void CopyFile(AssetManager assetManager, String fileIn, String fileDestination) {
        ++copiedCount;

        try {
            InputStream in = assetManager.open(fileIn);
            File fileToDir;
            // Parent folders are created first, so opening the output stream does not fail on a
            // missing directory.
            if (fileDestination.contains("/")) {
                fileToDir = new File(fileDestination.substring(0, fileDestination.lastIndexOf("/")));
                if (!fileToDir.exists()) {
                    fileToDir.mkdirs();
                }
            }

            fileToDir = new File(fileDestination);
            if (!fileToDir.exists()) {
                fileToDir.createNewFile();
            }

            // FileOutputStream truncates an existing file, so any older copy is overwritten.
            OutputStream out = new FileOutputStream(fileDestination);
            copyStream(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

    }

    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];

        int read;
        while((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
