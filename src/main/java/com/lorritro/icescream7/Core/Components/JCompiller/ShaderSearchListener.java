/*
 * Callback pair: one method receives a MaterialShader with its Class and shader name, the other
 * receives an error string.
 */
package com.lorritro.icescream7.Core.Components.JCompiller;

import JAVARuntime.MaterialShader;

public interface ShaderSearchListener {
    void resultComponent(MaterialShader component, Class classAddress, String shaderName);
    void onError(String error);
}
