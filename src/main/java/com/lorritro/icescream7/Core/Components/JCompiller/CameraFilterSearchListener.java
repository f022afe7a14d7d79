/*
 * Callback pair for a camera filter lookup: one method receives the created instance with its
 * class, the other an error message.
 */
package com.lorritro.icescream7.Core.Components.JCompiller;

import JAVARuntime.CameraFilter;

public interface CameraFilterSearchListener {
    void resultComponent(CameraFilter component, Class componentClass);
    void onError(String error);
}
