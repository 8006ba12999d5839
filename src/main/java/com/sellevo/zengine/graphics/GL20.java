/*
 * Declares the GL ES 2.0 calls the engine uses beyond GLCommon: framebuffers and renderbuffers,
 * shader and program objects with their uniforms and attributes, and buffer objects. Name lists
 * and query results travel in IntBuffers, while shader sources, info logs and attribute or uniform
 * names travel as Strings.
 */
package com.sellevo.zengine.graphics;

import java.nio.Buffer;
import java.nio.IntBuffer;

public interface GL20 extends GLCommon {
    void glGenFramebuffers(int n, IntBuffer framebuffers);
    void glDeleteFramebuffers(int n, IntBuffer framebuffers);
    void glBindFramebuffer(int target, int framebuffer);
    void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level);
    int glCheckFramebufferStatus(int target);
    void glGenRenderbuffers(int n, IntBuffer renderbuffers);
    void glBindRenderbuffer(int target, int renderbuffer);
    void glRenderbufferStorage(int target, int internalformat, int width, int height);
    void glFramebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer);

    /**
     * Building a shader means create, set the source, compile, then read the compile status
     * through glGetShaderiv.
     */
    int glCreateShader(int type);
    void glShaderSource(int shader, String source);
    void glCompileShader(int shader);
    void glGetShaderiv(int shader, int pname, IntBuffer params);
    String glGetShaderInfoLog(int shader);
    void glDeleteShader(int shader);

    /**
     * Building a program means create it, attach both shaders, link, then check the result with
     * glGetProgramiv and glGetProgramInfoLog.
     */
    int glCreateProgram();
    void glAttachShader(int program, int shader);
    void glLinkProgram(int program);
    void glGetProgramiv(int program, int pname, IntBuffer params);
    String glGetProgramInfoLog(int program);
    void glUseProgram(int program);
    void glDeleteProgram(int program);
    int glGetAttribLocation(int program, String name);
    int glGetUniformLocation(int program, String name);
    void glUniform1i(int location, int x);
    void glUniform1f(int location, float x);
    void glUniform2f(int location, float x, float y);
    void glUniform4f(int location, float x, float y, float z, float w);
    void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset);

    /**
     * GLResource.bindBuffer uses these calls to generate a buffer name, bind it and upload its
     * data.
     */
    void glGenBuffers(int n, IntBuffer buffers);
    void glDeleteBuffers(int n, IntBuffer buffers);
    void glBindBuffer(int target, int buffer);
    void glBufferData(int target, int size, Buffer data, int usage);
    void glEnableVertexAttribArray(int index);
    void glDisableVertexAttribArray(int index);
    /**
     * The int form takes a byte offset into the bound array buffer. The Buffer form reads client
     * memory from the buffer's position.
     */
    void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, int offset);
    void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer ptr);
    /**
     * This is the offset form of glDrawElements, which reads from a bound element array buffer.
     * The client-buffer form is declared in GLCommon.
     */
    void glDrawElements(int mode, int count, int type, int offset);
    /**
     * Sets colour and alpha blend factors separately. BlendState uses it whenever a GL 2.0 wrapper
     * is present.
     */
    void glBlendFuncSeparate(int srcRGB, int dstRGB, int srcAlpha, int dstAlpha);
}
