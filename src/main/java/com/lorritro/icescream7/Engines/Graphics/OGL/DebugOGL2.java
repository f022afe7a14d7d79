/*
 * Wraps the OGL2 call surface so that each overridden GL entry point first writes a message to the
 * Android log and then passes the same arguments, unchanged, to the superclass. It returns
 * whatever the superclass returns. All messages go through log, which is gated by the allowLog
 * constant and writes at error priority under the tag OPENGL. Three methods add detail: both
 * location lookups log an extra line when the superclass reports -1, and glUniformMatrix4fv writes
 * out every element of its float array. The class keeps no state of its own, so call order and
 * results are exactly those of the superclass.
 */
package com.lorritro.icescream7.Engines.Graphics.OGL;

import android.util.Log;

import java.nio.Buffer;
import java.nio.IntBuffer;

public class DebugOGL2 extends OGL2 {


    /**
     * Static final switch checked by log. Setting it to false silences every message from this
     * class. The overrides still forward to super either way, so rendering behaviour does not
     * depend on this flag.
     */
    public static final boolean allowLog = true;

    /**
     * Single sink used by every override. It uses Log.e, so these trace lines sit at error
     * priority next to real errors and still appear when lower priorities are filtered out.
     */
    public void log(String log) {
        if (allowLog)
            Log.e("OPENGL", log);
    }



    @Override
    public int glCreateShader(int type) {
        // The log line comes before the delegated call, so if the superclass throws, the trace
        // still names the call that was attempted. Every override below follows the same
        // log-then-forward order.
        log("glCreateShader");
        return super.glCreateShader(type);
    }

    @Override
    public void glShaderSource(int shader, String source) {
        log("glShaderSource");
        super.glShaderSource(shader, source);
    }

    @Override
    public void glCompileShader(int shader) {
        log("glCompileShader");
        super.glCompileShader(shader);
    }

    @Override
    public String glGetString(int name) {
        log("glGetString");
        return super.glGetString(name);
    }

    @Override
    public void glGetShaderPrecisionFormat(int shaderType, int precisionType, IntBuffer range, IntBuffer precision) {
        log("glGetShaderPrecisionFormat");
        super.glGetShaderPrecisionFormat(shaderType, precisionType, range, precision);
    }

    @Override
    public void glUseProgram(int program) {
        log("glUseProgram");
        super.glUseProgram(program);
    }

    @Override
    public int glGetUniformLocation(int program, String name) {
        log("glGetUniformLocation");
        // The result is kept so it can be checked before returning. In GL, -1 means the name is
        // not an active uniform of the linked program, for example a uniform the linker dropped
        // because it was unused.
        int result = super.glGetUniformLocation(program, name);
        // The text says attribute for both lookups, so this line after glGetUniformLocation refers
        // to a missing uniform name.
        if (result == -1)
            log("ATRIBUTO INVALIDO");
        return result;
    }

    @Override
    public int glGetAttribLocation(int program, String name) {
        log("glGetAttribLocation");
        // Same -1 check as for uniforms. glGetAttribLocation returns -1 when the name is not an
        // active attribute of the linked program.
        int result = super.glGetAttribLocation(program, name);
        if (result == -1)
            log("ATRIBUTO INVALIDO");
        return result;
    }

    @Override
    public void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
        // Dumps the whole array, not just count matrices starting at offset. With a non-zero
        // offset or a larger backing array, the log shows values the GL call does not read. For
        // example, a 16-element identity array at location 2 logs as
        // loc(2):1.0,0.0,0.0,0.0,0.0,1.0,... and so on. A null array throws on value.length here,
        // before the superclass is reached.
        StringBuilder sb = new StringBuilder();
        for (int e = 0; e < value.length; e++) {
            // The comma is added only before elements after the first, so there is no leading or
            // trailing separator. An empty array logs nothing after the colon.
            if (e > 0)
                sb.append(",");
            sb.append(value[e]);
        }
        log("glUniformMatrix4fv loc(" + location + "):" + sb.toString());
        super.glUniformMatrix4fv(location, count, transpose, value, offset);
    }

    @Override
    public void glDrawElements(int mode, int count, int type, int offset) {
        // The 1x and 2x suffixes tell the two overloads apart in the trace. 1x is this offset
        // form, which in GL reads indices from the bound element array buffer; 2x is the form
        // below that takes a client-side index Buffer.
        log("glDrawElements 1x");
        super.glDrawElements(mode, count, type, offset);
    }

    @Override
    public void glDrawElements(int mode, int count, int type, Buffer indices) {
        log("glDrawElements 2x");
        super.glDrawElements(mode, count, type, indices);
    }

    @Override
    public void glDrawBuffers(int n, int[] bufs, int offset) {
        // Same suffix scheme as glDrawElements: 1x is the int array plus offset form, 2x is the
        // IntBuffer form.
        log("glDrawBuffers 1x");
        super.glDrawBuffers(n, bufs, offset);
    }

    @Override
    public void glDrawBuffers(int n, IntBuffer bufs) {
        log("glDrawBuffers 2x");
        super.glDrawBuffers(n, bufs);
    }

    @Override
    public void glViewport(int x, int y, int width, int height) {
        log("glViewport");
        super.glViewport(x, y, width, height);
    }

    @Override
    public void glUniform4f(int location, float x, float y, float z, float w) {
        log("glUniform4f");
        super.glUniform4f(location, x, y, z, w);
    }

    @Override
    public void glUniform3f(int location, float x, float y, float z) {
        log("glUniform3f");
        super.glUniform3f(location, x, y, z);
    }

    @Override
    public void glUniform2f(int location, float x, float y) {
        log("glUniform2f");
        super.glUniform2f(location, x, y);
    }

    @Override
    public void glUniform1f(int location, float x) {
        log("glUniform1f");
        super.glUniform1f(location, x);
    }

    @Override
    public void glUniform1i(int location, int x) {
        log("glUniform1i");
        super.glUniform1i(location, x);
    }

    @Override
    public void glActiveTexture(int texture) {
        log("glActiveTexture");
        super.glActiveTexture(texture);
    }

    @Override
    public void glBindTexture(int target, int texture) {
        log("glBindTexture");
        super.glBindTexture(target, texture);
    }

    @Override
    public void glBlendFunc(int sfactor, int dfactor) {
        log("glBlendFunc");
        super.glBlendFunc(sfactor, dfactor);
    }

    @Override
    public void glTexParameteri(int target, int pname, int param) {
        log("glTexParameteri");
        super.glTexParameteri(target, pname, param);
    }

    @Override
    public void glClearColor(float red, float green, float blue, float alpha) {
        log("glClearColor");
        super.glClearColor(red, green, blue, alpha);
    }

    @Override
    public void glClear(int mask) {
        log("glClear");
        super.glClear(mask);
    }

    @Override
    public void glCullFace(int mode) {
        log("glCullFace");
        super.glCullFace(mode);
    }

    @Override
    public void glFlush() {
        log("glFlush");
        super.glFlush();
    }

    @Override
    public void glVertexAttribPointer(int indx,
                                      int size, int type, boolean normalized,
                                      int stride, int offset) {
        // Both glVertexAttribPointer overloads log the same text, so the trace cannot tell this
        // buffer-offset form from the client Buffer form further down.
        log("glVertexAttribPointer");
        super.glVertexAttribPointer(indx, size, type, normalized, stride, offset);
    }

    @Override
    public void glEnableVertexAttribArray(int index) {
        log("glEnableVertexAttribArray");
        super.glEnableVertexAttribArray(index);
    }

    @Override
    public void glEnable(int cap) {
        log("glEnable");
        super.glEnable(cap);
    }

    @Override
    public void glVertexAttribPointer(int indx, int size, int type, boolean normalized,
                                      int stride, Buffer ptr) {
        log("glVertexAttribPointer");
        super.glVertexAttribPointer(indx, size, type, normalized, stride, ptr);
    }

    @Override
    public void glUniformMatrix3fv(int location, int count, boolean transpose, float[] value, int offset) {
        log("glUniformMatrix3fv");
        super.glUniformMatrix3fv(location, count, transpose, value, offset);
    }

    @Override
    public int glCreateProgram() {
        log("glCreateProgram");
        return super.glCreateProgram();
    }

    @Override
    public int glGetError() {
        // glGetError is traced like any other call, so a loop that polls for errors adds one log
        // line per poll.
        log("glGetError");
        return super.glGetError();
    }

    @Override
    public void glAttachShader(int program, int shader) {
        log("glAttachShader");
        super.glAttachShader(program, shader);
    }

    @Override
    public void glDetachShader(int program, int shader) {
        log("glDetachShader");
        super.glDetachShader(program, shader);
    }

    @Override
    public void glLinkProgram(int program) {
        log("glLinkProgram");
        super.glLinkProgram(program);
    }

    @Override
    public void glDeleteProgram(int program) {
        log("glDeleteProgram");
        super.glDeleteProgram(program);
    }

    @Override
    public void glDeleteShader(int shader) {
        log("glDeleteShader");
        super.glDeleteShader(shader);
    }

    @Override
    public void glGetProgramiv(int program, int pname, int[] params, int offset) {
        // Only the call name is logged. The values the superclass writes into params come after
        // the log line and are not recorded, so status results must be read by the caller.
        log("glGetProgramiv");
        super.glGetProgramiv(program, pname, params, offset);
    }

    @Override
    public String glGetProgramInfoLog(int program) {
        log("glGetProgramInfoLog");
        return super.glGetProgramInfoLog(program);
    }

    @Override
    public String glGetShaderInfoLog(int shader) {
        log("glGetShaderInfoLog");
        return super.glGetShaderInfoLog(shader);
    }

    @Override
    public void glGenerateMipmap(int target) {
        log("glGenerateMipmap");
        super.glGenerateMipmap(target);
    }

    @Override
    public void glDisableVertexAttribArray(int index) {
        log("glDisableVertexAttribArray");
        super.glDisableVertexAttribArray(index);
    }

    @Override
    public void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        // Like glTexImage2D and glBufferData, this logs only the call name. Dimensions, formats
        // and buffer contents do not appear in the trace.
        log("glReadPixels");
        super.glReadPixels(x, y, width, height, format, type, pixels);
    }

    @Override
    public void glGetIntegerv(int pname, int[] params, int offset) {
        log("glGetIntegerv");
        super.glGetIntegerv(pname, params, offset);
    }

    @Override
    public void glGenTextures(int n, int[] textures, int offset) {
        log("glGenTextures");
        // Texture names are written into the array by the superclass after the message is logged,
        // so the generated names never appear in the trace.
        super.glGenTextures(n, textures, offset);
    }

    @Override
    public void glDeleteTextures(int n, int[] textures, int offset) {
        log("glDeleteTextures");
        super.glDeleteTextures(n, textures, offset);
    }

    @Override
    public void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels) {
        log("glTexImage2D");
        super.glTexImage2D(target, level, internalformat, width, height, border, format, type, pixels);
    }

    @Override
    public void glDepthFunc(int func) {
        log("glDepthFunc");
        super.glDepthFunc(func);
    }

    @Override
    public void glLineWidth(float width) {
        log("glLineWidth");
        super.glLineWidth(width);
    }

    @Override
    public void glPolygonOffset(float factor, float units) {
        log("glPolygonOffset");
        super.glPolygonOffset(factor, units);
    }

    @Override
    public void glDeleteRenderbuffers(int n, int[] renderbuffers, int offset) {
        log("glDeleteRenderbuffers");
        super.glDeleteRenderbuffers(n, renderbuffers, offset);
    }

    @Override
    public void glDeleteFramebuffers(int n, int[] framebuffers, int offset) {
        log("glDeleteFramebuffers");
        super.glDeleteFramebuffers(n, framebuffers, offset);
    }

    @Override
    public void glGenFramebuffers(int n, int[] framebuffers, int offset) {
        log("glGenFramebuffers");
        super.glGenFramebuffers(n, framebuffers, offset);
    }

    @Override
    public void glGenRenderbuffers(int n, int[] renderbuffers, int offset) {
        log("glGenRenderbuffers");
        super.glGenRenderbuffers(n, renderbuffers, offset);
    }

    @Override
    public void glRenderbufferStorage(int target, int internalformat, int width, int height) {
        log("glRenderbufferStorage");
        super.glRenderbufferStorage(target, internalformat, width, height);
    }

    @Override
    public void glBindRenderbuffer(int target, int renderbuffer) {
        log("glBindRenderbuffer");
        super.glBindRenderbuffer(target, renderbuffer);
    }

    @Override
    public void glBindFramebuffer(int target, int framebuffer) {
        // Framebuffer and renderbuffer binds are logged without target or object name, so the
        // trace shows call order, not which object was bound.
        log("glBindFramebuffer");
        super.glBindFramebuffer(target, framebuffer);
    }

    @Override
    public void glClearDepthf(float depth) {
        log("glClearDepthf");
        super.glClearDepthf(depth);
    }

    @Override
    public void glFramebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer) {
        log("glFramebufferRenderbuffer");
        super.glFramebufferRenderbuffer(target, attachment, renderbuffertarget, renderbuffer);
    }

    @Override
    public void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
        log("glFramebufferTexture2D");
        super.glFramebufferTexture2D(target, attachment, textarget, texture, level);
    }

    @Override
    public void glDeleteBuffers(int n, int[] buffers, int offset) {
        log("glDeleteBuffers");
        super.glDeleteBuffers(n, buffers, offset);
    }

    @Override
    public void glBufferData(int target, int size,
                             Buffer data, int usage) {
        log("glBufferData");
        // The size argument and data buffer are not logged, so the trace cannot show how much
        // vertex or index data was uploaded.
        super.glBufferData(target, size, data, usage);
    }

    @Override
    public void glBindBuffer(int target, int buffer) {
        log("glBindBuffer");
        super.glBindBuffer(target, buffer);
    }

    @Override
    public void glGenBuffers(int n, int[] buffers, int offset) {
        log("glGenBuffers");
        // As with the other gen calls, the message is written before the superclass fills buffers,
        // so the new buffer names are not logged.
        super.glGenBuffers(n, buffers, offset);
    }
}
