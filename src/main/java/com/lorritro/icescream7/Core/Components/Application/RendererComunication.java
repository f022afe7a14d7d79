/*
 * Callback contract for asking the renderer to save the scene or refresh camera properties.
 */
package com.lorritro.icescream7.Core.Components.Application;

public interface RendererComunication {
    void saveScene();
    void refreshCameraProperties();
}
