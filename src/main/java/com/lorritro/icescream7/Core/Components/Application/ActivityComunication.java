/*
 * Callback contract that lets static code start or stop maximized playback in an activity.
 */
package com.lorritro.icescream7.Core.Components.Application;

public interface ActivityComunication {
    void playMaximized();
    void stopMaximized();
}
