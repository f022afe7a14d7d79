/*
 * Callback with a single onFinish method that takes nothing and returns nothing.
 */
package com.lorritro.icescream7.Engines.Graphics.VOS;

public interface StoreListener {
    void onFinish();
}
