/*
 * Builds a GL 2.0 program from a vertex and a fragment shader source, read from files or passed as
 * strings, and keeps its name for use between begin() and end(). link() checks both shaders,
 * attaches and links them, and records the name only on success. The uniform setters look up the
 * location by name on every call and write to whatever program is currently in use, so begin()
 * must come first.
 */
package com.sellevo.zengine.graphics;

import android.opengl.GLES20;

import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.exceptions.EngineInvalidStateException;
import com.sellevo.zengine.core.io.FileHandle;
import com.sellevo.zengine.core.math.Matrix4;
import com.sellevo.zengine.utils.BufferUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;
import java.util.Scanner;

/**
 * A linked vertex and fragment shader pair (GL 2.0). Compile and link failures throw with the GL
 * log. After a context loss begin() recompiles the shaders and links again.
 */
public class GLProgram extends GLResource {
    private final GLShader vertexShader, fragmentShader;

    public GLProgram(FileHandle vertexShader, FileHandle fragmentShader) {
        this(read(vertexShader), read(fragmentShader));
    }

    GLProgram(String vertexSource, String fragmentSource) {
        vertexShader = new GLShader(vertexSource, GLES20.GL_VERTEX_SHADER);
        fragmentShader = new GLShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);
        link();
    }

    private static String read(FileHandle file) {
        InputStream is = file.read();
        try {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream. An empty file has no token and yields an empty string.
            Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
            return s.hasNext() ? s.next() : "";
        } finally {
            // Close failures are ignored because the text has already been read.
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    private void link() {
        GL20 gl = Z.gl20;
        // link() also runs again from begin() once the name is no longer valid, so the shaders are
        // checked before their names are attached.
        vertexShader.checkManaged();
        fragmentShader.checkManaged();
        int program = gl.glCreateProgram();
        gl.glAttachShader(program, vertexShader.glName);
        gl.glAttachShader(program, fragmentShader.glName);
        gl.glLinkProgram(program);
        IntBuffer status = BufferUtils.newIntBuffer(1);
        gl.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status);
        // GL reports a failed link as zero in the status value.
        if (status.get(0) == 0) {
            String log = gl.glGetProgramInfoLog(program);
            gl.glDeleteProgram(program);
            // A value of -1 keeps isValid() false, so a later begin() tries to link again.
            glName = -1;
            throw new EngineInvalidStateException("Error linking program: " + log);
        }
        glName = program;
    }

    public void begin() {
        // After invalidate() sets the name to zero, the next begin() links a fresh program before
        // using it.
        if (!isValid())
            link();
        Z.gl20.glUseProgram(glName);
    }

    public void end() {
        Z.gl20.glUseProgram(0);
    }

    public int getAttributeLocation(String name) {
        return Z.gl20.glGetAttribLocation(glName, name);
    }

    public void setUniformi(String name, int value) {
        // An unknown uniform name gives location -1, and GL silently ignores uniform writes to
        // that location.
        Z.gl20.glUniform1i(Z.gl20.glGetUniformLocation(glName, name), value);
    }

    public void setUniformf(String name, float value) {
        Z.gl20.glUniform1f(Z.gl20.glGetUniformLocation(glName, name), value);
    }

    public void setUniformf(String name, float x, float y) {
        Z.gl20.glUniform2f(Z.gl20.glGetUniformLocation(glName, name), x, y);
    }

    public void setUniformf(String name, float x, float y, float z, float w) {
        Z.gl20.glUniform4f(Z.gl20.glGetUniformLocation(glName, name), x, y, z, w);
    }

    public void setUniformMatrix(String name, Matrix4 matrix) {
        // Uploads one matrix, not transposed, taken from matrix.val starting at index 0.
        Z.gl20.glUniformMatrix4fv(Z.gl20.glGetUniformLocation(glName, name), 1, false, matrix.val, 0);
    }

    @Override
    public void dispose() {
        // Only a positive name is deleted. Zero after invalidate() or -1 after a failed link skips
        // the GL call.
        if (glName > 0)
            Z.gl20.glDeleteProgram(glName);
        vertexShader.dispose();
        fragmentShader.dispose();
        // super.dispose() unregisters the resource and sets the name to zero.
        super.dispose();
    }
}
