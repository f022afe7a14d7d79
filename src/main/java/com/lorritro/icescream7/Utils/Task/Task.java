package com.lorritro.icescream7.Utils.Task;

public class Task {

    private Listener listener;

    /**
     * Execute the methods that is put in the listener on background
     * The listener methods are not requireded to call, because it is an external setting only
     * So you can put whatever you want and it will be executed on background
     *
     *
     * == Listener Methods ==
     *  onBackground -    Method that will be executed on background
     *                    You must implement this or it will be useless
     *  onProgressChange- Method that monitors the progress
     *                    of the background component execution
     *                    It is optional and can be left empty
     *  onFinish -        Method that will be executed after the execution of the
     *                    onBackground method
     *                    It is optional and can be left empty
     *
     *
     * @interface Listener
     * @method onBackground
     * @method onFinish
     *
     * @param listener --- Setup to trigger methods that will be executed on background
     */
    public Task(Listener listener){
        this.listener = listener;

        // Each Task starts its own thread, and the constructor returns without waiting for it, so
        // callers must not expect onBackground to have run yet.
        Thread thread = new Thread(){

            @Override
            public void run() {

                // A null listener starts a thread that does nothing. onFinish runs on the
                // background thread right after onBackground returns, never on the caller's
                // thread.
                if (listener != null){
                    listener.onBackground(listener);
                    listener.onFinish();
                }

            }
        };
        thread.start();

    }

}
