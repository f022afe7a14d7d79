/*
 * Describes one file job, either copying a file to a new path or deleting a file or folder tree,
 * and runs it when execute is called. The outcome is reported twice: first to the listener passed
 * to execute, then to the listener stored at construction, if there is one. Refactor uses the
 * first callback to advance its queue, so the stored listener hears the result after the next
 * queued job may already have started.
 */
package com.lorritro.icescream7.Core.Components.Refactor;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Execution {
    public Context context;
    public Task task;
    public String file;
    public String destination;
    public Listeners listener;


    public enum Task{
        Duplicate,
        Delete
    }

    public Execution(Context context, String file, String destination, Task task, Listeners listener){
        this.context = context;
        this.file = file;
        this.destination = destination;
        this.task = task;
        this.listener = listener;
    }
    /**
     * Destination stays null here, so this form suits only Delete jobs.
     */
    public Execution(Context context, String file, Task task, Listeners listener){
        this.context = context;
        this.file = file;
        this.task = task;
        this.listener = listener;
    }

    /**
     * With no listener to report to, the job is skipped and neither listener is told anything.
     */
    public void execute(Listeners refactorListener){
        if(refactorListener == null) return;
        if(task == Task.Duplicate) duplicate(refactorListener);
        else if(task == Task.Delete) delete(refactorListener);

    }

    public void duplicate(Listeners refactorListener){
        File from = new File(this.file);
        if(from.exists()) {
            File dest = new File(this.destination);
            // An existing destination counts as an error, so a duplicate never overwrites a file.
            if (!dest.exists()) {
                try {
                    copy(from, dest);
                    refactorListener.onSucess();
                    throwSucces();
                }catch (Exception ignored){
                    refactorListener.onError();
                    throwError();
                }
            } else {
                refactorListener.onError();
                throwError();
            }
        }else {
            refactorListener.onError();
            throwError();
        }
    }

    public void delete(Listeners refactorListener){
        if(recursivelyDeleteFolder(new File(this.file))){
            refactorListener.onSucess();
            throwSucces();
        }else{
            refactorListener.onError();
            throwError();
        }
    }

    private void throwSucces(){
        if(this.listener != null){
            this.listener.onSucess();
        }
    }

    private void throwError(){
        if(listener != null){
            listener.onError();
        }
    }

    /**
     * Copies raw bytes only, so a directory source fails with an exception when its input stream
     * is opened.
     */
    public void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            try (OutputStream out = new FileOutputStream(dst)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * Children are deleted depth first, so each folder is empty when its own delete runs. Results
     * for children are ignored, and the return value tells only whether the top entry was removed;
     * it is false when that entry is null or missing.
     */
    public boolean recursivelyDeleteFolder(File fileOrDirectory){
        if(fileOrDirectory == null || !fileOrDirectory.exists()) return false;
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                recursivelyDeleteFolder(child);
        return fileOrDirectory.delete();
    }


}
