/*
 * Queues file duplicate and delete requests and runs them one at a time, in the order they were
 * added, off the calling thread. Each public method appends an Execution and calls loop, which
 * starts the head of the list only when nothing else is running. When a job reports success or
 * error, its callback removes it, clears the flag and calls loop again, so the queue drains itself
 * job by job.
 */
package com.lorritro.icescream7.Core.Components.Refactor;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public class Refactor {
    public boolean executing;


    /**
     * Holds jobs that are waiting or running; while executing is true, the head is the running
     * job.
     */
    public List<Execution> executionList = new LinkedList<>();

    public synchronized void duplicate(Context context, String file, String destination, Listeners listener){
        log("NEW TASK CALLED: Duplicate ("+file+") to ("+destination +")");
        getExecutionList().add(new Execution(context, file, destination, Execution.Task.Duplicate, listener));
        loop();
    }
    public synchronized void duplicate(Context context, String file, String destination){
        log("NEW TASK CALLED: Duplicate ("+file+") to ("+destination +")");
        getExecutionList().add(new Execution(context, file, destination, Execution.Task.Duplicate, null));
        loop();
    }
    public synchronized void delete(Context context, String file, Listeners listeners){
        log("NEW TASK CALLED: Delete ("+file+")");
        getExecutionList().add(new Execution(context, file, Execution.Task.Delete,  listeners));
        loop();
    }

    public synchronized void delete(Context context, String file){
        log("NEW TASK CALLED: Delete ("+file+")");
        getExecutionList().add(new Execution(context, file, Execution.Task.Delete, null));
        loop();
    }

    private synchronized void loop(){
        log("Loop called");
        // The executing flag stops a second job from starting while one is running. It is set and
        // cleared from different threads while holding this object's lock.
        if(!executing && getExecutionList().size() > 0){
            executing = true;
            // The job stays in the list while it runs and is removed only by its callback, so
            // later additions queue behind it.
            Execution exec = getExecutionList().get(0);
            log("Executing task ZERO");
            doTask(exec, new Listeners() {
                @Override
                public void onSucess() {
                    log("Task success");
                    synchronized (Refactor.this) {
                        getExecutionList().remove(exec);
                        executing = false;
                    }
                    // Runs on the worker thread that finished the job; doTask only hands the next
                    // job off and returns, so the chain does not deepen the stack.
                    loop();
                }

                @Override
                public void onError() {
                    log("Task error");
                    synchronized (Refactor.this) {
                        getExecutionList().remove(exec);
                        executing = false;
                    }
                    loop();
                }
            });
        }else{
            log("Loop broken, ZERO task in list.");
        }
    }

    /**
     * A null job is failed at once through the same listener, so the queue keeps moving.
     */
    private void doTask(Execution execution, Listeners listeners){
        if(execution == null){
            listeners.onError();
            return;
        }


        log("Stating async");
        // AsyncTask.execute posts the Runnable to AsyncTask's shared serial executor, so jobs also
        // wait behind any other AsyncTask work in the app.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                log("Executing async");
                execution.execute(listeners);
            }
        });
    }

    /**
     * Recreates the list if the public field was set to null.
     */
    private List<Execution> getExecutionList(){
        if(executionList == null) executionList = new LinkedList<>();
        return executionList;
    }

    private void log(String message){
        Log.d("REFACTOR", message);
    }
}
