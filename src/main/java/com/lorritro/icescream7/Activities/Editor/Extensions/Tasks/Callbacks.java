/*
 * Declares refresh, which returns a string, and onDestroy, both implemented by AbsCallBacks.
 */
package com.lorritro.icescream7.Activities.Editor.Extensions.Tasks;

public interface Callbacks {
    String refresh();

    void onDestroy();
}
