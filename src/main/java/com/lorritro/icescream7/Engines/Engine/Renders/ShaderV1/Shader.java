/*
 * Holds the vertex and fragment source, a config string and a name for a shader program, and links
 * them into an OpenGL ES program on first use. loadShader compiles both sources through OGLES,
 * attaches them to a new program, links it and caches the id in mProgram, so later calls skip the
 * work. TurnGarbage drops the source strings, so it belongs after loadShader has run.
 */
package com.lorritro.icescream7.Engines.Engine.Renders.ShaderV1;

import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;

import java.io.Serializable;
import java.util.ArrayList;

public class Shader implements Serializable {
    private String VertexCode;
    private String FragmentCode;
    public int mProgram;

    private static final long serialVersionUID = 1L;

    private String Config;
    private String name;

    public ArrayList<ShaderTexEntry> textures = new ArrayList<>();
    public ArrayList<ShaderTexEntry> colors = new ArrayList<>();
    public ArrayList<ShaderTexEntry> tilling = new ArrayList<>();

    public boolean shaderLoadedInOGL;

    public String getVertexCode()
    {
        return VertexCode;
    }

    public Shader(String name, String VertexCode, String FragmentCode, String Config)
    {
        this.name = name;
        this.VertexCode = VertexCode;
        this.FragmentCode = FragmentCode;
        this.Config = Config;
    }

    public String getFragmentCode() {
        return FragmentCode;
    }

    public String getConfig() {
        // Callers always get a string: a null config, such as after TurnGarbage, reads as empty.
        if (Config == null) { return ""; }
        return Config;
    }

    public String getName() {
        return this.name;
    }

    public void TurnGarbage()
    {
        Config = null;
        FragmentCode = null;
        VertexCode = null;
    }

    /**
     * The first call compiles and links, and shaderLoadedInOGL then makes later calls return the
     * same mProgram without touching GL.
     */
    public int loadShader()
    {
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
            shaderLoadedInOGL = true;
            return mProgram;
        }
    }
}
