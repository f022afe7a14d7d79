/*
 * Holds a vertex and fragment source pair and lazily links them into an OpenGL ES program.
 * getProgram compiles both sources, attaches them to a new program, links it and caches only the
 * program id, marking it loaded so that later calls return that id.
 */
package com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2;

import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;

public class ShadowMapShader {

    private String vertexCode, fragmentCode;
    
    private transient int mProgram;

    private transient boolean shaderLoadedInOGL;

    public ShadowMapShader(String vertexCode, String fragmentCode)
    {
        this.vertexCode = vertexCode;
        this.fragmentCode = fragmentCode;
    }

    public String getVertexCode() {
        return vertexCode;
    }

    public void setVertexCode(String vertexCode) {
        this.vertexCode = vertexCode;
    }

    public String getFragmentCode() {
        return fragmentCode;
    }

    public void setFragmentCode(String fragmentCode) {
        this.fragmentCode = fragmentCode;
    }

    public int getProgram(){
        if (shaderLoadedInOGL)
        {
            return mProgram;
        }
        else
        {
            int vertexShader;
            int fragmentShader;
            vertexShader = OGLES.loadVertexShader(getVertexCode());
            fragmentShader = OGLES.loadFragmentShader(getFragmentCode());

            // create empty OpenGL ES Program
            mProgram = OGLES.glCreateProgram();

            // add the vertex shader to program
            OGLES.glAttachShader(mProgram, vertexShader);

            // add the fragment shader to program
            OGLES.glAttachShader(mProgram, fragmentShader);
            OGLES.glLinkProgram(mProgram);
            // The shader ids are locals and are not kept, and no method here resets the flag, so
            // source changed through the setters after this call never reaches GL.
            shaderLoadedInOGL = true;
            return mProgram;
        }
    }
}
