/*
 * Provides a do-nothing implementation of a GL call surface whose parameter lists follow OpenGL ES
 * naming and order. Every void method has an empty body, every int-returning method returns 0 and
 * every String-returning method returns an empty string. Code written against this class can be
 * handed a subclass that does real work without changing call sites. Out-parameter methods such as
 * glGetProgramiv, glGetIntegerv and the gen calls leave the caller's arrays untouched, so callers
 * read whatever those arrays already held.
 */
package com.lorritro.icescream7.Engines.Graphics.OGL;

import java.nio.Buffer;
import java.nio.IntBuffer;

/**
 * Not abstract, so it can be instantiated directly as a back end with no effects. Subclasses
 * override only the calls they need.
 */
public class OGL {


    public int glCreateShader(int type) {
        // In GL, 0 is the name reserved for no object, so a caller that checks the returned shader
        // name sees creation as failed.
        return 0;
    }

    public void glShaderSource(int shader, String source) {
    }

    public void glCompileShader(int shader) {
    }

    public String glGetString(int name) {
        return "";
    }

    public void glGetShaderPrecisionFormat(int shaderType, int precisionType, IntBuffer range, IntBuffer precision) {
    }

    public void glUseProgram(int program) {

    }

    public int glGetUniformLocation(int program, String name) {
        // In GL, 0 is a valid location and -1 marks a missing name, so a lookup here never reports
        // a miss.
        return 0;
    }

    public int glGetAttribLocation(int program, String name) {
        return 0;
    }

    public void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
    }

    public void glUniformMatrix3fv(int location, int count, boolean transpose, float[] value, int offset) {
    }

    public void glDrawElements(int mode, int count, int type, int offset) {
    }

    public void glDrawElements(int mode, int count, int type, Buffer indices) {
    }

    public void glDrawBuffers(int n, int[] bufs, int offset) {
    }

    public void glDrawBuffers(int n, IntBuffer bufs) {
    }

    public void glViewport(int x, int y, int width, int height) {
    }

    public void glUniform4f(int location, float x, float y, float z, float w) {
    }

    public int glCreateProgram() {
        // Returns 0 like glCreateShader, which in GL means no program object was created.
        return 0;
    }

    public int glGetError() {
        // 0 equals GL_NO_ERROR, so error checks made through this class never find an error.
        return 0;
    }

    public void glAttachShader(int program, int shader) {
    }

    public void glDetachShader(int program, int shader) {
    }

    public void glLinkProgram(int program) {
    }

    public void glDeleteProgram(int program) {
    }

    public void glDeleteShader(int shader) {
    }

    /**
     * params is left as passed. A link-status check that reads params[offset] from a newly
     * allocated int array sees 0, which is GL_FALSE.
     */
    public void glGetProgramiv(int program, int pname, int[] params, int offset) {
    }

    public void glGetShaderiv(int shader, int pname, int[] params, int offset){};

    public String glGetProgramInfoLog(int program) {
        // Info logs come back empty, so compile and link diagnostics print nothing.
        return "";
    }

    public String glGetShaderInfoLog(int shader) { return ""; }

    public void glUniform3f(int location, float x, float y, float z) {
    }

    public void glUniform2f(int location, float x, float y) {
    }

    public void glUniform1f(int location, float x) {
    }

    public void glUniform1i(int location, int x) {
    }

    public void glActiveTexture(int texture) {
    }

    public void glBindTexture(int target, int texture) {
    }

    public void glBlendFunc(int sfactor, int dfactor) {
    }

    public void glTexParameteri(int target, int pname, int param) {
    }

    public void glClearColor(float red, float green, float blue, float alpha) {
    }

    public void glClear(int mask) {
    }

    public void glCullFace(int mode) {
    }

    public void glEnable(int cap) {
    }

    public void glDisable(int cap) {
    }

    public void glGenerateMipmap(int target) {
    }

    public void glFlush() {
    }

    public void glVertexAttribPointer(int indx, int size, int type, boolean normalized, int stride, int offset) {
    }

    public void glVertexAttribPointer(int indx, int size, int type, boolean normalized, int stride, Buffer ptr){}

    public void glEnableVertexAttribArray(int index) {
    }

    public void glDisableVertexAttribArray(int index) {
    }

    public void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
    }

    /**
     * params is left unchanged, so queries such as the viewport or the bound framebuffer return
     * the array's previous contents.
     */
    public void glGetIntegerv(int pname, int[] params, int offset){};

    /**
     * No names are written, so a new array still holds 0. Binding 0 in GL selects the default
     * texture.
     */
    public void glGenTextures(int n, int[] textures, int offset) {
    }

    public void glDeleteTextures(int n, int[] textures, int offset){};

    public void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels) {
    }

    public void glDepthFunc(int func){};

    public void glLineWidth(float width){};

    public void glPolygonOffset(float factor, float units){};

    public void glDeleteRenderbuffers(int n, int[] renderbuffers, int offset){};

    public void glDeleteFramebuffers(int n, int[] framebuffers, int offset){};

    public void glGenFramebuffers(int n, int[] framebuffers, int offset){};

    public void glGenRenderbuffers(int n, int[] renderbuffers, int offset){};

    public void glRenderbufferStorage(int target, int internalformat, int width, int height){};

    public void glBindRenderbuffer(int target, int renderbuffer){};

    public void glBindFramebuffer(int target, int framebuffer){};

    public void glClearDepthf(float depth){};

    public void glFramebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer){};

    public void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
    }

    public void glDeleteBuffers(int n, int[] buffers, int offset){};

    public void glBufferData(int target, int size,
                             Buffer data, int usage){};

    public void glBindBuffer(int target, int buffer){};

    /**
     * As with glGenTextures, the array receives no names. In GL, binding the resulting 0 unbinds
     * the buffer target.
     */
    public void glGenBuffers(int n, int[] buffers, int offset){};

}
