package com.lorritro.icescream7.Engines.Graphics.RuntimeShading;

import com.google.gson.annotations.Expose;

/**
 * JSON form of a fragment shader script, the counterpart of VertexShaderScript.
 */
public class FragmentShaderScript {

    /**
     * e stays 0 here, so the code is kept as plain text.
     */
    private static final int NON_ENCRYPTED = 0;

    @Expose
    public int e = NON_ENCRYPTED;
    @Expose
    public String vs = null;

    @Expose
    private String code;

    public FragmentShaderScript(String code){
        this.code = code;
        // vs takes the same marker VertexShaderScript uses.
        vs = VertexShaderScript.VALIDATE_TEXT;
    }

    public String getCode(){
        return code;
    }
}
