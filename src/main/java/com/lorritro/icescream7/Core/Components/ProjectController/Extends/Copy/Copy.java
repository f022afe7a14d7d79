package com.lorritro.icescream7.Core.Components.ProjectController.Extends.Copy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Copy {

    /**
     * Copies the folder at from, with everything under it, to to, on a new thread. The listener
     * hears the result on that thread, so copyDirectory returns before the copy ends.
     */
    public void copyDirectory(String from, String to, Listener listener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    copy(new File(from), new File(to), listener);
                    listener.onSucess();
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onError();
                }
            }
        }.start();
    }

    private void copy(File from, File to, Listener listener) throws IOException {
        if (from.isDirectory()) {
            if (!to.exists() && !to.mkdirs()) {
                throw new IOException("Could not create " + to.getAbsolutePath());
            }
            String[] children = from.list();
            if (children == null) {
                throw new IOException("Could not list " + from.getAbsolutePath());
            }
            for (String child : children) {
                copy(new File(from, child), new File(to, child), listener);
            }
        } else {
            try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            listener.onFileCopied();
        }
    }
}
