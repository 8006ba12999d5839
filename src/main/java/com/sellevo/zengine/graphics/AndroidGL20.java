/*
 * Implements the engine's GL20 by forwarding each call to the static android.opengl.GLES20
 * methods. Most arguments pass straight through. Calls that produce names or query values use the
 * int[] overloads with a fresh array, then copy that array into the caller's IntBuffer. Deletes
 * and buffer-based draws hand the caller's Buffer to the platform unchanged.
 */
package com.sellevo.zengine.graphics;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.IntBuffer;

/**
 * Engine GL 2.0 calls forwarded to android.opengl.GLES20. Name and query results go through the
 * int[] forms and are copied into the caller's buffer at its position, which stays unchanged.
 */
public class AndroidGL20 implements GL20 {

    /**
     * Uses absolute puts at out.position() + i. For example, a position of 2 with three values
     * fills indices 2, 3 and 4. out needs at least values.length slots remaining; otherwise put
     * throws IndexOutOfBoundsException.
     */
    private static void copy(int[] values, IntBuffer out) {
        for (int i = 0; i < values.length; i++)
            out.put(out.position() + i, values[i]);
    }

    @Override public String glGetString(int name) { return GLES20.glGetString(name); }
    @Override public void glGetIntegerv(int pname, IntBuffer params) {
        // The array is sized to all remaining slots, so queries that return several ints can fill
        // them, and copy then fits exactly.
        int[] v = new int[params.remaining()];
        GLES20.glGetIntegerv(pname, v, 0);
        copy(v, params);
    }
    @Override public void glViewport(int x, int y, int width, int height) { GLES20.glViewport(x, y, width, height); }
    @Override public void glScissor(int x, int y, int width, int height) { GLES20.glScissor(x, y, width, height); }
    @Override public void glClearColor(float red, float green, float blue, float alpha) { GLES20.glClearColor(red, green, blue, alpha); }
    @Override public void glClear(int mask) { GLES20.glClear(mask); }
    @Override public void glEnable(int cap) { GLES20.glEnable(cap); }
    @Override public void glDisable(int cap) { GLES20.glDisable(cap); }
    @Override public void glFrontFace(int mode) { GLES20.glFrontFace(mode); }
    @Override public void glBlendFunc(int sfactor, int dfactor) { GLES20.glBlendFunc(sfactor, dfactor); }
    @Override public void glGenTextures(int n, IntBuffer textures) {
        // n sets both how many names are generated and how many are copied, so textures must have
        // n slots remaining.
        int[] v = new int[n];
        GLES20.glGenTextures(n, v, 0);
        copy(v, textures);
    }
    /**
     * The IntBuffer overload is used directly, so the platform call reads the names starting at
     * the buffer's position.
     */
    @Override public void glDeleteTextures(int n, IntBuffer textures) { GLES20.glDeleteTextures(n, textures); }
    @Override public void glBindTexture(int target, int texture) { GLES20.glBindTexture(target, texture); }
    @Override public void glTexParameterf(int target, int pname, float param) { GLES20.glTexParameterf(target, pname, param); }
    @Override public void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels) {
        GLES20.glTexImage2D(target, level, internalformat, width, height, border, format, type, pixels);
    }
    /**
     * This overload reads indices from client memory in the buffer. The int overload below takes a
     * byte offset into the bound element array buffer instead.
     */
    @Override public void glDrawElements(int mode, int count, int type, Buffer indices) { GLES20.glDrawElements(mode, count, type, indices); }
    @Override public void glDrawElements(int mode, int count, int type, int offset) { GLES20.glDrawElements(mode, count, type, offset); }

    @Override public void glGenFramebuffers(int n, IntBuffer framebuffers) {
        int[] v = new int[n];
        GLES20.glGenFramebuffers(n, v, 0);
        copy(v, framebuffers);
    }
    @Override public void glDeleteFramebuffers(int n, IntBuffer framebuffers) { GLES20.glDeleteFramebuffers(n, framebuffers); }
    @Override public void glBindFramebuffer(int target, int framebuffer) { GLES20.glBindFramebuffer(target, framebuffer); }
    @Override public void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
        GLES20.glFramebufferTexture2D(target, attachment, textarget, texture, level);
    }
    @Override public int glCheckFramebufferStatus(int target) { return GLES20.glCheckFramebufferStatus(target); }
    @Override public void glGenRenderbuffers(int n, IntBuffer renderbuffers) {
        int[] v = new int[n];
        GLES20.glGenRenderbuffers(n, v, 0);
        copy(v, renderbuffers);
    }
    @Override public void glBindRenderbuffer(int target, int renderbuffer) { GLES20.glBindRenderbuffer(target, renderbuffer); }
    @Override public void glRenderbufferStorage(int target, int internalformat, int width, int height) {
        GLES20.glRenderbufferStorage(target, internalformat, width, height);
    }
    @Override public void glFramebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer) {
        GLES20.glFramebufferRenderbuffer(target, attachment, renderbuffertarget, renderbuffer);
    }

    @Override public int glCreateShader(int type) { return GLES20.glCreateShader(type); }
    @Override public void glShaderSource(int shader, String source) { GLES20.glShaderSource(shader, source); }
    @Override public void glCompileShader(int shader) { GLES20.glCompileShader(shader); }
    @Override public void glGetShaderiv(int shader, int pname, IntBuffer params) {
        // These shader queries return a single int, so a one-slot array is used and only the first
        // remaining slot of params is written.
        int[] v = new int[1];
        GLES20.glGetShaderiv(shader, pname, v, 0);
        copy(v, params);
    }
    @Override public String glGetShaderInfoLog(int shader) { return GLES20.glGetShaderInfoLog(shader); }
    @Override public void glDeleteShader(int shader) { GLES20.glDeleteShader(shader); }

    @Override public int glCreateProgram() { return GLES20.glCreateProgram(); }
    @Override public void glAttachShader(int program, int shader) { GLES20.glAttachShader(program, shader); }
    @Override public void glLinkProgram(int program) { GLES20.glLinkProgram(program); }
    @Override public void glGetProgramiv(int program, int pname, IntBuffer params) {
        // Link and other program status queries also return one int, which is written to the first
        // remaining slot.
        int[] v = new int[1];
        GLES20.glGetProgramiv(program, pname, v, 0);
        copy(v, params);
    }
    @Override public String glGetProgramInfoLog(int program) { return GLES20.glGetProgramInfoLog(program); }
    @Override public void glUseProgram(int program) { GLES20.glUseProgram(program); }
    @Override public void glDeleteProgram(int program) { GLES20.glDeleteProgram(program); }
    @Override public int glGetAttribLocation(int program, String name) { return GLES20.glGetAttribLocation(program, name); }
    @Override public int glGetUniformLocation(int program, String name) { return GLES20.glGetUniformLocation(program, name); }
    @Override public void glUniform1i(int location, int x) { GLES20.glUniform1i(location, x); }
    @Override public void glUniform1f(int location, float x) { GLES20.glUniform1f(location, x); }
    @Override public void glUniform2f(int location, float x, float y) { GLES20.glUniform2f(location, x, y); }
    @Override public void glUniform4f(int location, float x, float y, float z, float w) { GLES20.glUniform4f(location, x, y, z, w); }
    @Override public void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
        GLES20.glUniformMatrix4fv(location, count, transpose, value, offset);
    }

    @Override public void glGenBuffers(int n, IntBuffer buffers) {
        int[] v = new int[n];
        GLES20.glGenBuffers(n, v, 0);
        copy(v, buffers);
    }
    @Override public void glDeleteBuffers(int n, IntBuffer buffers) { GLES20.glDeleteBuffers(n, buffers); }
    @Override public void glBindBuffer(int target, int buffer) { GLES20.glBindBuffer(target, buffer); }
    @Override public void glBufferData(int target, int size, Buffer data, int usage) { GLES20.glBufferData(target, size, data, usage); }
    @Override public void glEnableVertexAttribArray(int index) { GLES20.glEnableVertexAttribArray(index); }
    @Override public void glDisableVertexAttribArray(int index) { GLES20.glDisableVertexAttribArray(index); }
    /**
     * offset is a byte offset into the buffer currently bound to GL_ARRAY_BUFFER.
     */
    @Override public void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, int offset) {
        GLES20.glVertexAttribPointer(index, size, type, normalized, stride, offset);
    }
    /**
     * ptr is client memory, read from its current position. SpriteBatch moves that position to
     * each attribute's first float before this call.
     */
    @Override public void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer ptr) {
        GLES20.glVertexAttribPointer(index, size, type, normalized, stride, ptr);
    }
    @Override public void glBlendFuncSeparate(int srcRGB, int dstRGB, int srcAlpha, int dstAlpha) {
        GLES20.glBlendFuncSeparate(srcRGB, dstRGB, srcAlpha, dstAlpha);
    }
}
