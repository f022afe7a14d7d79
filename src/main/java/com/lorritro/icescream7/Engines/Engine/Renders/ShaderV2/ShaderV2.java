/*
 * Pairs vertex and fragment source with an array of ShaderEntry inputs and a ShaderRequests, and
 * turns the source into an OpenGL ES program on demand. getProgram compiles, attaches and links on
 * the first call and caches the program and shader ids in transient fields. destroy releases them
 * and clears the loaded flag, so the next getProgram builds again. clone copies the requests and
 * each entry through their own clone methods but not the GL state, so each copy links its own
 * program. getProgramInfoLog and CheckShader read GL diagnostics, and the latter logs through
 * Core.console.
 */
package com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2;

import android.opengl.GLES20;
import android.opengl.GLU;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Utils.StringFunctions.StringUtils;

public class ShaderV2 {

    private String vertexCode, fragmentCode;

    /**
     * Set to a random UUID by the first constructor; the three-argument constructor leaves it
     * null.
     */
    public String name;

    public int version = 0;

    private ShaderEntry[] entries;

    private ShaderRequests requests;

    private transient int mProgram, vertexShader , fragmentShader;

    private transient boolean shaderLoadedInOGL;

    public boolean useDIFFSolver;

    public ShaderV2(String vertexCode, String fragmentCode, ShaderEntry[] entries, ShaderRequests options)
    {
        this.name = StringUtils.randomUUID();
        this.vertexCode = vertexCode;
        this.fragmentCode = fragmentCode;
        this.entries = entries;
        this.requests = options;
        this.useDIFFSolver = false;
    }

    public ShaderV2(String name,String vertexCode, String fragmentCode, ShaderEntry[] entries, ShaderRequests options)
    {
        this.name = name;
        this.vertexCode = vertexCode;
        this.fragmentCode = fragmentCode;
        this.entries = entries;
        this.requests = options;
        this.useDIFFSolver = false;
    }

    public ShaderV2(String vertexCode, String fragmentCode, ShaderRequests options)
    {
        this.vertexCode = vertexCode;
        this.fragmentCode = fragmentCode;
        this.requests = options;
    }

    public String getFragmentCode() {
        return fragmentCode;
    }

    public String getVertexCode() {
        return vertexCode;
    }


    public ShaderRequests getRequests() {
        return requests;
    }

    public ShaderEntry[] getEntries() {
        return entries;
    }

    public void setVertexCode(String vertexCode) {
        this.vertexCode = vertexCode;
    }

    public void setFragmentCode(String fragmentCode) {
        this.fragmentCode = fragmentCode;
    }

    public void setEntries(ShaderEntry[] entries) {
        this.entries = entries;
    }

    /**
     * Linear search that returns the display name of the first entry whose codeName equals the
     * argument, or the literal "Not found entry" when none does. entries must be set, because the
     * three-argument constructor leaves it null.
     */
    public String findEntryTittle(String entryCodeName)
    {
        for (ShaderEntry entry : entries)
        {
            if (entry.codeName.equals(entryCodeName))
            {
                return entry.name;
            }
        }
        return "Not found entry";
    }

    public int getProgram(){
        if (shaderLoadedInOGL)
        {
            return mProgram;
        }
        else
        {
            // Unbinds whatever program is current before building this one.
            OGLES.glUseProgram(0);
            vertexShader = OGLES.loadVertexShader(getVertexCode());
            fragmentShader = OGLES.loadFragmentShader(getFragmentCode());

            // create empty OpenGL ES Program
            mProgram = OGLES.glCreateProgram();

            // add the vertex shader to program
            OGLES.glAttachShader(mProgram, vertexShader);

            // add the fragment shader to program
            OGLES.glAttachShader(mProgram, fragmentShader);
            OGLES.glLinkProgram(mProgram);
            // Once this is set, later calls return the id without recompiling, so setVertexCode
            // and setFragmentCode only take effect in GL after destroy clears the flag.
            shaderLoadedInOGL = true;
            return mProgram;
        }
    }

    public static String getShaderInfoLog(int shaderID) {
        int[] maxLength = new int[1];
        OGLES.glGetProgramiv(shaderID, GLES20.GL_INFO_LOG_LENGTH, maxLength, 0);

        return OGLES.glGetShaderInfoLog(shaderID);
    }

    public static String getProgramInfoLog(int shaderID) {
        int[] maxLength = new int[1];
        OGLES.glGetProgramiv(shaderID, GLES20.GL_INFO_LOG_LENGTH, maxLength, 0);
        // A zero log length means the linker wrote nothing, which is reported as "NOLOG" instead
        // of an empty string.
        if (maxLength[0] == 0) {
            return "NOLOG";
        }
        return OGLES.glGetProgramInfoLog(shaderID);
    }

    boolean CheckShader(String pre, String shader)
    {
        // glGetError returns and clears a pending GL error, so this reports an error left by any
        // earlier GL call, not only by shader work.
        int errorCheckValue = GLES20.glGetError();
        if (errorCheckValue != GLES20.GL_NO_ERROR) {
            Core.console.LogError("Could not create shaders " + pre + " " + GLU.gluErrorString(errorCheckValue));
            return false;
        }
        else
        {

            Core.console.LogError("Success " + pre);
        }
        return true;
    }

    public ShaderV2 setVersion(int version)
    {
        this.version = version;
        return this;
    }

    public ShaderV2 setRequests(ShaderRequests requests) {
        this.requests = requests;
        return this;
    }

    public ShaderV2 randomizeName()
    {
        name = StringUtils.randomUUID();
        return this;
    }

    public ShaderV2 clone()
    {
        // The three-argument constructor leaves name and entries unset, so both are filled in
        // right after. requests and entries must be non-null on the source.
        ShaderV2 result = new ShaderV2(this.vertexCode,this.fragmentCode,this.getRequests().clone());
        result.name = this.name;
        ShaderEntry[] newEntries = new ShaderEntry[this.entries.length];

        for (int i = 0; i < entries.length; i++)
        {
            newEntries[i] = this.entries[i].clone();

        }

        result.setEntries(newEntries);
        return result;
    }


    /**
     * Acts only on a loaded program: it detaches and deletes both shaders, deletes the program and
     * clears the flag, so a second call does nothing and the next getProgram links afresh.
     */
    public void destroy()
    {
        if (shaderLoadedInOGL)
        {
            OGLES.glLinkProgram(mProgram);
            OGLES.glDetachShader(mProgram,vertexShader);
            OGLES.glDeleteShader(vertexShader);
            OGLES.glDetachShader(mProgram,fragmentShader);
            OGLES.glDeleteShader(fragmentShader);
            OGLES.glDeleteProgram(mProgram);
            shaderLoadedInOGL = false;
        }

    }

}
