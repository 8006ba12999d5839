/*
 * Stand-in for the GPU on the GL 2.0 path (Robolectric shadow of android.opengl.GLES20, on top of
 * Robolectric's own, which gives texture, framebuffer, shader and program names): adds what a
 * device answers to the engine's queries (GL_MAX_TEXTURE_SIZE 4096, strings with the framebuffer
 * extension, buffer and renderbuffer names), counts draws in FakeGL.drawCalls, and fails to compile
 * a shader source without a main function, with a log saying so.
 */
package com.sellevo.zengine.stubs;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.util.HashMap;
import java.util.Map;

@Implements(GLES20.class)
public class ShadowGLES20Device extends ShadowGLES20 {
    static final Map<Integer, String> sources = new HashMap<Integer, String>();

    @Implementation
    protected static void glGetIntegerv(int pname, int[] params, int offset) {
        if (pname == GLES20.GL_MAX_TEXTURE_SIZE)
            params[offset] = 4096;
    }

    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : FakeGL.string(name);
    }

    @Implementation
    protected static void glGenBuffers(int n, int[] buffers, int offset) {
        for (int i = 0; i < n; i++)
            buffers[offset + i] = ++FakeGL.names;
    }

    @Implementation
    protected static void glGenRenderbuffers(int n, int[] renderbuffers, int offset) {
        glGenBuffers(n, renderbuffers, offset);
    }

    @Implementation
    protected static void glShaderSource(int shader, String source) {
        sources.put(shader, source);
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        if (pname == GLES20.GL_COMPILE_STATUS)
            params[offset] = String.valueOf(sources.get(shader)).contains("main(") ? 1 : 0;
    }

    @Implementation
    protected static String glGetShaderInfoLog(int shader) {
        return String.valueOf(sources.get(shader)).contains("main(") ? "" : "ERROR: 0:1: no main function";
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, Buffer indices) {
        FakeGL.drawCalls++;
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, int offset) {
        FakeGL.drawCalls++;
    }
}
