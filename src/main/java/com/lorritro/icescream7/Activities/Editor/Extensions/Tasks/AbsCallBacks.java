/*
 * Default Callbacks: refresh returns null and onDestroy does nothing.
 */
package com.lorritro.icescream7.Activities.Editor.Extensions.Tasks;

public class AbsCallBacks implements Callbacks {

    @Override
    public String refresh() {
        return null;
    }

    @Override
    public void onDestroy() {

    }
}
