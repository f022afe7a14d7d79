/*
 * Single-method callback interface: onCompileFinish takes no arguments and returns nothing.
 */
package com.lorritro.icescream7.Core.Components.JCompiller;

public interface JavaMetaListener {
    void onCompileFinish();
}
