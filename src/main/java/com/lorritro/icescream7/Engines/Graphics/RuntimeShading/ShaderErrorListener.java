/*
 * Callback that receives the program and shader logs gathered by Shader.Builder.tryCreate.
 */
package com.lorritro.icescream7.Engines.Graphics.RuntimeShading;

public interface ShaderErrorListener {
    void onError(String programError, String shaderError);
}
