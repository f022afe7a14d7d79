/*
 * Listener that WorldController calls once a scheduled scene has replaced the loaded one.
 */
package com.lorritro.icescream7.Core.Components.WorldController;

public interface PublicCallbacks {

    void onWorldChange();
}
