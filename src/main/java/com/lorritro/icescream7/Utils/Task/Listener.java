/*
 * Callbacks for Task: its worker thread calls onBackground, passing this same listener, then
 * onFinish.
 */
package com.lorritro.icescream7.Utils.Task;

public interface Listener{

    void onBackground(Listener listener);
    void onProgressChange();
    void onFinish();

}
