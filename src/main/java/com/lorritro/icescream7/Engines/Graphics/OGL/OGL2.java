/*
 * Forwards each OGL method one to one to the static GLES20 call with the same name and arguments,
 * adding no checks, caching or state of its own. The class has no fields, so any number of
 * instances behave alike. GL errors are not raised as exceptions here; they stay queued in the
 * context until glGetError reads them. All calls must run on the thread whose EGL context is
 * current, as every GLES20 call requires. OGL3 extends this class, so every method here also
 * serves the ES 3.0 path unchanged.
 */
package com.lorritro.icescream7.Engines.Graphics.OGL;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.IntBuffer;

/**
 * OpenGL ES 2.0 backend: every call goes straight to GLES20. glDrawBuffers has no GLES20 form, so
 * it keeps the base no-op; OGL3 supplies it.
 */
public class OGL2 extends OGL {

    @Override
    public int glCreateShader(int type) {
        // Returns 0 when creation fails, otherwise a name that glShaderSource, glCompileShader and
        // glAttachShader accept.
        return GLES20.glCreateShader(type);
    }

    @Override
    public void glShaderSource(int shader, String source) {
        // Replaces any source the shader held before; nothing is compiled until glCompileShader
        // runs.
        GLES20.glShaderSource(shader, source);
    }

    @Override
    public void glCompileShader(int shader) {
        // A failed compile does not throw. Read GL_COMPILE_STATUS through glGetShaderiv and the
        // message through glGetShaderInfoLog.
        GLES20.glCompileShader(shader);
    }

    @Override
    public String glGetString(int name) {
        return GLES20.glGetString(name);
    }

    @Override
    public void glGetShaderPrecisionFormat(int shaderType, int precisionType, IntBuffer range, IntBuffer precision) {
        // Writes two values into range (log2 of the smallest and largest magnitude) and one into
        // precision, each at its buffer's current position.
        GLES20.glGetShaderPrecisionFormat(shaderType, precisionType, range, precision);
    }

    @Override
    public void glUseProgram(int program) {
        // Program 0 unbinds. The uniform setters below act on whichever program was last passed
        // here.
        GLES20.glUseProgram(program);
    }

    @Override
    public int glGetUniformLocation(int program, String name) {
        // Returns -1 when the name is absent or was optimised out of the linked program. GL
        // ignores a glUniform call made with location -1.
        return GLES20.glGetUniformLocation(program, name);
    }

    @Override
    public int glGetAttribLocation(int program, String name) {
        // Also returns -1 when the attribute is not active in the linked program.
        return GLES20.glGetAttribLocation(program, name);
    }

    @Override
    public void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
        // count is the number of 4x4 matrices read from value starting at offset, 16 floats each.
        // ES 2.0 requires transpose to be false and raises GL_INVALID_VALUE otherwise.
        GLES20.glUniformMatrix4fv(location, count, transpose, value, offset);
    }

    @Override
    public void glUniformMatrix3fv(int location, int count, boolean transpose, float[] value, int offset) {
        // Follows the same rules as the 4x4 form, with 9 floats per matrix.
        GLES20.glUniformMatrix3fv(location, count, transpose, value, offset);
    }

    @Override
    public void glDrawElements(int mode, int count, int type, int offset) {
        // In the int form, offset is a byte offset into the buffer bound to
        // GL_ELEMENT_ARRAY_BUFFER, so such a buffer must be bound.
        GLES20.glDrawElements(mode, count, type, offset);
    }

    @Override
    public void glDrawElements(int mode, int count, int type, Buffer indices) {
        // The Buffer form reads indices from client memory and expects no element array buffer to
        // be bound.
        GLES20.glDrawElements(mode, count, type, indices);
    }

    @Override
    public void glViewport(int x, int y, int width, int height) {
        // Maps normalised device coordinates to window pixels. Binding a framebuffer does not
        // reset it.
        GLES20.glViewport(x, y, width, height);
    }

    @Override
    public void glUniform4f(int location, float x, float y, float z, float w) {
        GLES20.glUniform4f(location, x, y, z, w);
    }

    @Override
    public int glCreateProgram() {
        return GLES20.glCreateProgram();
    }

    @Override
    public int glGetError() {
        // Returns one pending error flag and clears it; call it in a loop until it returns
        // GL_NO_ERROR to drain them all.
        return GLES20.glGetError();
    }

    @Override
    public void glAttachShader(int program, int shader) {
        GLES20.glAttachShader(program, shader);
    }

    @Override
    public void glDetachShader(int program, int shader) {
        GLES20.glDetachShader(program, shader);
    }

    @Override
    public void glLinkProgram(int program) {
        // Read the link status through glGetProgramiv with GL_LINK_STATUS, and the message through
        // glGetProgramInfoLog.
        GLES20.glLinkProgram(program);
    }

    @Override
    public void glDeleteProgram(int program) {
        GLES20.glDeleteProgram(program);
    }

    @Override
    public void glDeleteShader(int shader) {
        // A shader still attached to a program is only flagged here; it is freed once it is
        // detached or the program is deleted.
        GLES20.glDeleteShader(shader);
    }

    @Override
    public void glGetProgramiv(int program, int pname, int[] params, int offset) {
        // Writes into params at offset, so params needs room from offset for every value pname
        // returns.
        GLES20.glGetProgramiv(program, pname, params, offset);
    }

    @Override
    public void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        GLES20.glGetShaderiv(shader, pname, params, offset);
    }

    @Override
    public String glGetProgramInfoLog(int program) {
        return GLES20.glGetProgramInfoLog(program);
    }

    @Override
    public String glGetShaderInfoLog(int shader) {
        return GLES20.glGetShaderInfoLog(shader);
    }

    @Override
    public void glUniform3f(int location, float x, float y, float z) {
        GLES20.glUniform3f(location, x, y, z);
    }

    @Override
    public void glUniform2f(int location, float x, float y) {
        GLES20.glUniform2f(location, x, y);
    }

    @Override
    public void glUniform1f(int location, float x) {
        GLES20.glUniform1f(location, x);
    }

    @Override
    public void glUniform1i(int location, int x) {
        // Also sets sampler uniforms, whose value is a unit index such as 0, not a GL_TEXTURE0
        // constant.
        GLES20.glUniform1i(location, x);
    }

    @Override
    public void glActiveTexture(int texture) {
        // Takes GL_TEXTURE0 plus the unit number; for example, unit 2 is GL_TEXTURE0 + 2.
        GLES20.glActiveTexture(texture);
    }

    @Override
    public void glBindTexture(int target, int texture) {
        // Binds to the unit last chosen with glActiveTexture.
        GLES20.glBindTexture(target, texture);
    }

    @Override
    public void glBlendFunc(int sfactor, int dfactor) {
        GLES20.glBlendFunc(sfactor, dfactor);
    }

    @Override
    public void glTexParameteri(int target, int pname, int param) {
        GLES20.glTexParameteri(target, pname, param);
    }

    @Override
    public void glClearColor(float red, float green, float blue, float alpha) {
        GLES20.glClearColor(red, green, blue, alpha);
    }

    @Override
    public void glClear(int mask) {
        // mask is an OR of bit flags, for example GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT.
        GLES20.glClear(mask);
    }

    @Override
    public void glCullFace(int mode) {
        GLES20.glCullFace(mode);
    }

    @Override
    public void glEnable(int cap) {
        GLES20.glEnable(cap);
    }

    @Override
    public void glDisable(int cap) {
        GLES20.glDisable(cap);
    }

    @Override
    public void glGenerateMipmap(int target) {
        GLES20.glGenerateMipmap(target);
    }

    @Override
    public void glFlush() {
        GLES20.glFlush();
    }

    @Override
    public void glVertexAttribPointer(int indx, int size, int type, boolean normalized, int stride, int offset) {
        // In the int form, offset is a byte offset into the buffer bound to GL_ARRAY_BUFFER at the
        // time of this call.
        GLES20.glVertexAttribPointer(indx, size, type, normalized, stride, offset);
    }

    @Override
    public void glVertexAttribPointer(int indx, int size, int type, boolean normalized, int stride, Buffer ptr) {
        // The Buffer form reads client memory at draw time, so ptr must stay valid until the draw
        // call.
        GLES20.glVertexAttribPointer(indx, size, type, normalized, stride, ptr);
    }

    @Override
    public void glEnableVertexAttribArray(int index) {
        GLES20.glEnableVertexAttribArray(index);
    }

    @Override
    public void glDisableVertexAttribArray(int index) {
        GLES20.glDisableVertexAttribArray(index);
    }

    @Override
    public void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        // Reads from the framebuffer bound at this call and writes from the buffer's position
        // onward.
        GLES20.glReadPixels(x, y, width, height, format, type, pixels);
    }

    @Override
    public void glGetIntegerv(int pname, int[] params, int offset) {
        GLES20.glGetIntegerv(pname, params, offset);
    }

    @Override
    public void glGenTextures(int n, int[] textures, int offset) {
        // Writes n new names into textures starting at offset, so the array needs offset + n
        // slots.
        GLES20.glGenTextures(n, textures, offset);
    }

    @Override
    public void glDeleteTextures(int n, int[] textures, int offset) {
        GLES20.glDeleteTextures(n, textures, offset);
    }

    @Override
    public void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels) {
        // A null pixels buffer allocates storage without uploading any data.
        GLES20.glTexImage2D(target, level, internalformat, width, height, border, format, type, pixels);
    }

    @Override
    public void glDepthFunc(int func) {
        GLES20.glDepthFunc(func);
    }

    @Override
    public void glLineWidth(float width) {
        GLES20.glLineWidth(width);
    }

    @Override
    public void glPolygonOffset(float factor, float units) {
        GLES20.glPolygonOffset(factor, units);
    }

    @Override
    public void glDeleteRenderbuffers(int n, int[] renderbuffers, int offset) {
        GLES20.glDeleteRenderbuffers(n, renderbuffers, offset);
    }

    @Override
    public void glDeleteFramebuffers(int n, int[] framebuffers, int offset) {
        // Deleting the currently bound framebuffer rebinds framebuffer 0.
        GLES20.glDeleteFramebuffers(n, framebuffers, offset);
    }

    @Override
    public void glGenFramebuffers(int n, int[] framebuffers, int offset) {
        GLES20.glGenFramebuffers(n, framebuffers, offset);
    }

    @Override
    public void glGenRenderbuffers(int n, int[] renderbuffers, int offset) {
        GLES20.glGenRenderbuffers(n, renderbuffers, offset);
    }

    @Override
    public void glRenderbufferStorage(int target, int internalformat, int width, int height) {
        GLES20.glRenderbufferStorage(target, internalformat, width, height);
    }

    @Override
    public void glBindRenderbuffer(int target, int renderbuffer) {
        GLES20.glBindRenderbuffer(target, renderbuffer);
    }

    @Override
    public void glBindFramebuffer(int target, int framebuffer) {
        // Framebuffer 0 is the default window surface.
        GLES20.glBindFramebuffer(target, framebuffer);
    }

    @Override
    public void glClearDepthf(float depth) {
        // Only sets the depth value that glClear writes; it clears nothing by itself.
        GLES20.glClearDepthf(depth);
    }

    @Override
    public void glFramebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer) {
        GLES20.glFramebufferRenderbuffer(target, attachment, renderbuffertarget, renderbuffer);
    }

    @Override
    public void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
        GLES20.glFramebufferTexture2D(target, attachment, textarget, texture, level);
    }

    @Override
    public void glDeleteBuffers(int n, int[] buffers, int offset) {
        GLES20.glDeleteBuffers(n, buffers, offset);
    }

    @Override
    public void glBufferData(int target, int size, Buffer data, int usage) {
        // size is in bytes, not elements; for example, 100 floats need 400. The data goes to the
        // buffer bound to target.
        GLES20.glBufferData(target, size, data, usage);
    }

    @Override
    public void glBindBuffer(int target, int buffer) {
        GLES20.glBindBuffer(target, buffer);
    }

    @Override
    public void glGenBuffers(int n, int[] buffers, int offset) {
        GLES20.glGenBuffers(n, buffers, offset);
    }
}
