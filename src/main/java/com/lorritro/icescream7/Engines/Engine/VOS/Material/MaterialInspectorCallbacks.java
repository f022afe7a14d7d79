/*
 * Callback with one refresh hook that takes no arguments and returns nothing.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Material;

public interface MaterialInspectorCallbacks {
    void refresh();

}
