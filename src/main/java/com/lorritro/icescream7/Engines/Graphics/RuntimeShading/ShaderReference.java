/*
 * Pairs a weak reference to a Shader with its program id, so the id stays usable after the Shader
 * is gone; validate and weakTest both report whether the Shader can still be reached.
 */
package com.lorritro.icescream7.Engines.Graphics.RuntimeShading;

import java.lang.ref.WeakReference;

public class ShaderReference{

    public WeakReference weakShader = null;
    public int program;

    public ShaderReference(Shader shader, int program){
        weakShader = new WeakReference(shader);
        this.program = program;
    }

    public boolean validate(){
        if(weakShader.get() == null){
            return false;
        }

        return true;
    }

    public boolean weakTest() {
        return weakShader.get() != null;
    }
}
