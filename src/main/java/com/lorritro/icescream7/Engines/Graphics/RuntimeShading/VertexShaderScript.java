/*
 * Holder for vertex shader source read from JSON: the constructor stamps vs with VALIDATE_TEXT, e
 * defaults to NON_ENCRYPTED, and Gson skips the transient file field.
 */
package com.lorritro.icescream7.Engines.Graphics.RuntimeShading;

import com.google.gson.annotations.Expose;

public class VertexShaderScript {

    private static final int NON_ENCRYPTED = 0, ENCRYPTED = 1;
    public static final String VALIDATE_TEXT = "&e4@seg$5!68#@asd77j#s@#*f@#%64a#eq!54@";

    @Expose
    public int e = NON_ENCRYPTED;
    @Expose
    public String vs = null;

    @Expose
    private String code;

    public transient String file;

    public VertexShaderScript(String code){
        this.code = code;
        vs = VALIDATE_TEXT;
    }

    public String getCode(){
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
