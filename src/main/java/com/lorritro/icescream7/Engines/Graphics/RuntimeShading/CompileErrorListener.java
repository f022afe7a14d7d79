/*
 * Callback that receives a compile error as one String.
 */
package com.lorritro.icescream7.Engines.Graphics.RuntimeShading;

public interface CompileErrorListener {
    void onError(String error);
}
