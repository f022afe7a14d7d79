/*
 * Funnels GL calls through one static backend object, ogl, so the rest of the engine uses a single
 * static API whichever backend is active. migrateToOGL swaps that object, and every later call
 * from any caller then goes to the new one. loadVertexShader and loadFragmentShader build on the
 * forwarders: they create a shader handle, attach the source, compile it and return the handle.
 * They do not read compile status, so callers check it with glGetShaderiv and glGetShaderInfoLog.
 */
package com.lorritro.icescream7.Engines.Graphics.OGL;

import android.opengl.GLES20;
import android.opengl.GLES30;

import com.lorritro.icescream7.Core.Components.Settings.Engine.Engine;
import com.lorritro.icescream7.Core.Core;

import java.nio.Buffer;
import java.nio.IntBuffer;

/**
 * Static facade over the active OGL backend so callers never hold a backend reference; every gl*
 * method below forwards unchanged to the current one. GLES30 is extended only for its GL_*
 * constants (which include the GLES20 ones), so callers can write OGLES.GL_TEXTURE_2D.
 */
public abstract class OGLES extends GLES30 {

    /**
     * Shared static state read by every forwarder. It is not volatile or synchronized, so a swap
     * made on one thread is only reliably seen by another after some other synchronization; GL
     * calls in any case run on the thread holding the context.
     */
    private static OGL ogl = new OGL2();//start for gl2

    /**
     * Replaces the backend for all later calls and drops the old backend object. A version
     * matching neither case leaves the current backend in place.
     */
    public static void migrateToOGL(Engine.OGLVersion version) {
        switch (version) {
            case GL2:
                ogl = new OGL2();
                break;
            case GL3:
                ogl = new OGL3();
                break;
        }
    }

    /**
     * Chooses the branch from Core.settingsController.engine.oglVersion, not from the active
     * backend, but both branches request GL_VERTEX_SHADER through the same forwarder. The handle
     * is 0 if glCreateShader fails or the setting matches neither case, and that 0 is still passed
     * to glShaderSource and glCompileShader.
     */
    public static int loadVertexShader(String shaderCode) {
        int type = 0;
        switch (Core.settingsController.engine.oglVersion) {
            case GL2:
                type = OGLES.glCreateShader(GLES20.GL_VERTEX_SHADER);
                break;
            case GL3:
                type = OGLES.glCreateShader(GLES20.GL_VERTEX_SHADER);
                break;
        }

        // add the source code to the shader and compile it
        OGLES.glShaderSource(type, shaderCode);
        OGLES.glCompileShader(type);

        return type;
    }

    /**
     * Same flow as loadVertexShader, using GL_FRAGMENT_SHADER. The returned handle is attached
     * with glAttachShader before glLinkProgram, whether or not it compiled.
     */
    public static int loadFragmentShader(String shaderCode) {
        int type = 0;
        switch (Core.settingsController.engine.oglVersion) {
            case GL2:
                type = OGLES.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
                break;
            case GL3:
                type = OGLES.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
                break;
        }
        // add the source code to the shader and compile it
        OGLES.glShaderSource(type, shaderCode);
        OGLES.glShaderSource(type, shaderCode);
        OGLES.glCompileShader(type);

        return type;
    }


    public static int glCreateShader(int type) {

        return ogl.glCreateShader(type);
    }

    public static void glShaderSource(int shader, String string) {
        ogl.glShaderSource(shader, string);
    }

    public static void glCompileShader(int shader) {
        ogl.glCompileShader(shader);

    }

    public static String glGetString(int name) {

        return ogl.glGetString(name);
    }

    /**
     * Writes two ints to range and one to precision, so each buffer needs that room from its
     * position.
     */
    public static void glGetShaderPrecisionFormat(int shaderType, int precisionType, IntBuffer range, IntBuffer precision) {
        ogl.glGetShaderPrecisionFormat(shaderType, precisionType, range, precision);
    }

    public static void glUseProgram(int program) {
        ogl.glUseProgram(program);
    }

    /**
     * Returns -1 when the name is not an active uniform of the linked program; uniform setters
     * silently ignore location -1.
     */
    public static int glGetUniformLocation(int program, String name) {
        return ogl.glGetUniformLocation(program, name);
    }

    /**
     * Returns -1 for a name that is not an active attribute, so check for it before using the
     * result as an index.
     */
    public static int glGetAttribLocation(int program, String name) {
        return ogl.glGetAttribLocation(program, name);
    }

    /**
     * Reads count 4x4 matrices of 16 floats each, starting at value[offset]; for example, count 1
     * and offset 16 reads value[16] to value[31]. OpenGL ES 2.0 requires transpose to be false.
     */
    public static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
        ogl.glUniformMatrix4fv(location, count, transpose, value, offset);
    }

    /**
     * Same layout as the 4x4 form, with 9 floats per matrix.
     */
    public static void glUniformMatrix3fv(int location, int count, boolean transpose, float[] value, int offset) {
        ogl.glUniformMatrix3fv(location, count, transpose, value, offset);
    }

    /**
     * This overload treats indices as a byte offset into the bound GL_ELEMENT_ARRAY_BUFFER.
     */
    public static void glDrawElements(int mode, int count, int type, int indices) {
        ogl.glDrawElements(mode, count, type, indices);
    }

    /**
     * This overload reads the indices from client memory, starting at the Buffer's position.
     */
    public static void glDrawElements(int mode, int count, int type, Buffer indices) {
        ogl.glDrawElements(mode, count, type, indices);
    }

    /**
     * Selecting draw buffers is an OpenGL ES 3.0 call, so it only works on a context that supports
     * it.
     */
    public static void glDrawBuffers(int n, int[] bufs, int offset) {
        ogl.glDrawBuffers(n, bufs, offset);
    }

    public static void glDrawBuffers(int n, IntBuffer bufs) {
        ogl.glDrawBuffers(n, bufs);
    }

    /**
     * Sets a pixel rectangle in window coordinates, with the origin at the lower left.
     */
    public static void glViewport(int x, int y, int width, int height) {
        ogl.glViewport(x, y, width, height);
    }

    /**
     * Every glUniform* call sets the uniform in the program last bound by glUseProgram, so
     * glUseProgram must be called first.
     */
    public static void glUniform4f(int location, float v0, float v1, float v2, float v3) {
        ogl.glUniform4f(location, v0, v1, v2, v3);
    }

    public static void glUniform3f(int location, float v0, float v1, float v2) {
        ogl.glUniform3f(location, v0, v1, v2);
    }

    public static void glUniform2f(int location, float v0, float v1) {
        ogl.glUniform2f(location, v0, v1);
    }

    public static void glUniform1f(int location, float v0) {
        ogl.glUniform1f(location, v0);
    }

    /**
     * Also sets sampler uniforms. It takes the texture unit number, such as 0 or 1, not
     * GL_TEXTURE0.
     */
    public static void glUniform1i(int location, int v0) {
        ogl.glUniform1i(location, v0);
    }

    /**
     * Takes GL_TEXTURE0 plus the unit number; glBindTexture then binds into that unit.
     */
    public static void glActiveTexture(int texture) {
        ogl.glActiveTexture(texture);
    }

    public static void glBindTexture(int target, int texture) {
        ogl.glBindTexture(target, texture);
    }

    public static void glBlendFunc(int sfactor, int dfactor) {
        ogl.glBlendFunc(sfactor, dfactor);
    }

    public static void glTexParameteri(int target, int pname, int param) {
        ogl.glTexParameteri(target, pname, param);
    }

    public static void glClearColor(float red, float green, float blue, float alpha) {
        ogl.glClearColor(red, green, blue, alpha);
    }

    /**
     * mask is an OR of GL_COLOR_BUFFER_BIT, GL_DEPTH_BUFFER_BIT and GL_STENCIL_BUFFER_BIT. The
     * cleared values come from glClearColor and glClearDepthf.
     */
    public static void glClear(int mask) {
        ogl.glClear(mask);
    }

    public static void glCullFace(int mode) {
        ogl.glCullFace(mode);
    }

    public static void glEnable(int cap) {
        ogl.glEnable(cap);
    }

    public static void glDisable(int cap) {
        ogl.glDisable(cap);
    }

    public static void glFlush() {
        ogl.glFlush();
    }

    /**
     * This overload takes a byte offset into the bound GL_ARRAY_BUFFER, and stride 0 means tightly
     * packed. Example: interleaved 3-float positions and 2-float UVs use stride 20, with offset 0
     * for position and offset 12 for UV.
     */
    public static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, int offset) {
        ogl.glVertexAttribPointer(index, size, type, normalized, stride, offset);
    }

    /**
     * This overload reads vertex data from the client-side Buffer, starting at its position.
     */
    public static void glVertexAttribPointer(int indx, int size, int type, boolean normalized, int stride, Buffer ptr) {
        ogl.glVertexAttribPointer(indx, size, type, normalized, stride, ptr);
    }

    public static void glEnableVertexAttribArray(int index) {
        ogl.glEnableVertexAttribArray(index);
    }

    public static int glCreateProgram() {
        return ogl.glCreateProgram();
    }

    /**
     * Returns one recorded error flag and clears it, or GL_NO_ERROR if none is set; loop until
     * GL_NO_ERROR to drain every flag.
     */
    public static int glGetError() {
        return ogl.glGetError();
    }

    public static void glAttachShader(int program, int shader) {
        ogl.glAttachShader(program, shader);
    }

    public static void glDetachShader(int program, int shader) {
        ogl.glDetachShader(program, shader);
    }

    public static void glLinkProgram(int program) {
        ogl.glLinkProgram(program);
    }

    public static void glDeleteProgram(int program) {
        ogl.glDeleteProgram(program);
    }

    /**
     * A shader that is still attached is only flagged; it is freed once it has been detached from
     * every program.
     */
    public static void glDeleteShader(int shader) {
        ogl.glDeleteShader(shader);
    }

    public static void glGenerateMipmap(int target) {
        ogl.glGenerateMipmap(target);
    }

    /**
     * Writes the result to params[offset]; for example, GL_LINK_STATUS puts GL_TRUE or GL_FALSE
     * there.
     */
    public static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        ogl.glGetProgramiv(program, pname, params, offset);
    }

    public static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        ogl.glGetShaderiv(shader, pname, params, offset);
    }

    public static String glGetProgramInfoLog(int program) {
        return ogl.glGetProgramInfoLog(program);
    }

    public static String glGetShaderInfoLog(int shader) {
        return ogl.glGetShaderInfoLog(shader);
    }

    public static void glDisableVertexAttribArray(int index) {
        ogl.glDisableVertexAttribArray(index);
    }

    /**
     * Reads from the framebuffer currently bound, with the origin at the lower left.
     */
    public static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        ogl.glReadPixels(x, y, width, height, format, type, pixels);
    }

    public static void glGetIntegerv(int pname, int[] params, int offset) {
        ogl.glGetIntegerv(pname, params, offset);
    }

    /**
     * Writes n new names into textures starting at offset, so the array needs offset plus n slots.
     * The same rule applies to the other glGen* and glDelete* array forms.
     */
    public static void glGenTextures(int n, int[] textures, int offset) {
        ogl.glGenTextures(n, textures, offset);
    }

    public static void glDeleteTextures(int n, int[] textures, int offset) {
        ogl.glDeleteTextures(n, textures, offset);
    }

    /**
     * pixels may be null, which allocates storage without uploading data, as for a framebuffer
     * attachment.
     */
    public static void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels) {
        ogl.glTexImage2D(target, level, internalformat, width, height, border, format, type, pixels);
    }


    public static void glDepthFunc(int func) {
        ogl.glDepthFunc(func);
    }

    public static void glLineWidth(float width) {
        ogl.glLineWidth(width);
    }

    public static void glPolygonOffset(float factor, float units) {
        ogl.glPolygonOffset(factor, units);
    }

    public static void glDeleteRenderbuffers(int n, int[] renderbuffers, int offset) {
        ogl.glDeleteRenderbuffers(n, renderbuffers, offset);
    }

    public static void glDeleteFramebuffers(int n, int[] framebuffers, int offset) {
        ogl.glDeleteFramebuffers(n, framebuffers, offset);
    }

    public static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
        ogl.glGenFramebuffers(n, framebuffers, offset);
    }

    public static void glGenRenderbuffers(int n, int[] renderbuffers, int offset) {
        ogl.glGenRenderbuffers(n, renderbuffers, offset);
    }

    /**
     * Allocates storage for the renderbuffer bound by glBindRenderbuffer, so that binding must
     * come first.
     */
    public static void glRenderbufferStorage(int target, int internalformat, int width, int height) {
        ogl.glRenderbufferStorage(target, internalformat, width, height);
    }

    public static void glBindRenderbuffer(int target, int renderbuffer) {
        ogl.glBindRenderbuffer(target, renderbuffer);
    }

    /**
     * Framebuffer 0 selects the default window framebuffer.
     */
    public static void glBindFramebuffer(int target, int framebuffer) {
        ogl.glBindFramebuffer(target, framebuffer);
    }

    /**
     * Sets the depth value used by glClear with GL_DEPTH_BUFFER_BIT; the value is clamped to the
     * range 0 to 1.
     */
    public static void glClearDepthf(float depth) {
        ogl.glClearDepthf(depth);
    }

    public static void glFramebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer) {
        ogl.glFramebufferRenderbuffer(target, attachment, renderbuffertarget, renderbuffer);
    }

    public static void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
        ogl.glFramebufferTexture2D(target, attachment, textarget, texture, level);
    }

    public static void glDeleteBuffers(int n, int[] buffers, int offset) {
        ogl.glDeleteBuffers(n, buffers, offset);
    }

    /**
     * size is in bytes, so 100 floats need 400. The data goes to the buffer bound at target.
     */
    public static void glBufferData(int target, int size, Buffer data, int usage) {
        ogl.glBufferData(target, size, data, usage);
    }

    public static void glBindBuffer(int target, int buffer) {
        ogl.glBindBuffer(target, buffer);
    }

    public static void glGenBuffers(int n, int[] buffers, int offset) {
        ogl.glGenBuffers(n, buffers, offset);
    }
}
