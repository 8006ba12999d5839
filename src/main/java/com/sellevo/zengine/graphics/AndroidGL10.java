/*
 * Adapter from the engine's own GL10 interface to the platform GL10 object handed over by
 * GLSurfaceView. Every method forwards its arguments unchanged to the same-named platform call and
 * returns its result, so engine rendering code never touches the platform type. The adapter adds
 * no state, checks or conversions, and any GL error stays in GL's own error flag.
 */
package com.sellevo.zengine.graphics;

import java.nio.Buffer;
import java.nio.IntBuffer;

/**
 * Engine GL 1.0 calls forwarded to the GLSurfaceView's GL object.
 */
public class AndroidGL10 implements GL10 {
    /**
     * The wrapped platform object, usable only on the GL thread while its context is current.
     */
    final javax.microedition.khronos.opengles.GL10 gl;

    public AndroidGL10(javax.microedition.khronos.opengles.GL10 gl) {
        this.gl = gl;
    }

    @Override public String glGetString(int name) { return gl.glGetString(name); }
    /**
     * params needs room for as many values as pname yields, and GL writes them starting at the
     * buffer's position.
     */
    @Override public void glGetIntegerv(int pname, IntBuffer params) { gl.glGetIntegerv(pname, params); }
    @Override public void glViewport(int x, int y, int width, int height) { gl.glViewport(x, y, width, height); }
    @Override public void glScissor(int x, int y, int width, int height) { gl.glScissor(x, y, width, height); }
    @Override public void glClearColor(float red, float green, float blue, float alpha) { gl.glClearColor(red, green, blue, alpha); }
    @Override public void glClear(int mask) { gl.glClear(mask); }
    @Override public void glEnable(int cap) { gl.glEnable(cap); }
    @Override public void glDisable(int cap) { gl.glDisable(cap); }
    @Override public void glFrontFace(int mode) { gl.glFrontFace(mode); }
    @Override public void glBlendFunc(int sfactor, int dfactor) { gl.glBlendFunc(sfactor, dfactor); }
    @Override public void glGenTextures(int n, IntBuffer textures) { gl.glGenTextures(n, textures); }
    @Override public void glDeleteTextures(int n, IntBuffer textures) { gl.glDeleteTextures(n, textures); }
    @Override public void glBindTexture(int target, int texture) { gl.glBindTexture(target, texture); }
    @Override public void glTexParameterf(int target, int pname, float param) { gl.glTexParameterf(target, pname, param); }
    @Override public void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels) {
        // Passing null pixels allocates the texture storage without filling it.
        gl.glTexImage2D(target, level, internalformat, width, height, border, format, type, pixels);
    }
    /**
     * count is the number of indices, not primitives; for example, a quad drawn as two
     * GL_TRIANGLES needs 6.
     */
    @Override public void glDrawElements(int mode, int count, int type, Buffer indices) { gl.glDrawElements(mode, count, type, indices); }
    @Override public void glMatrixMode(int mode) { gl.glMatrixMode(mode); }
    @Override public void glLoadIdentity() { gl.glLoadIdentity(); }
    /**
     * m holds 16 column-major floats starting at offset, the same layout as Matrix4.val, so
     * glLoadMatrixf(matrix.val, 0) loads it directly.
     */
    @Override public void glLoadMatrixf(float[] m, int offset) { gl.glLoadMatrixf(m, offset); }
    @Override public void glEnableClientState(int array) { gl.glEnableClientState(array); }
    @Override public void glDisableClientState(int array) { gl.glDisableClientState(array); }
    /**
     * These pointers are read only when a draw call runs, so the buffers must stay alive and
     * unchanged until the draw has been issued.
     */
    @Override public void glVertexPointer(int size, int type, int stride, Buffer pointer) { gl.glVertexPointer(size, type, stride, pointer); }
    @Override public void glTexCoordPointer(int size, int type, int stride, Buffer pointer) { gl.glTexCoordPointer(size, type, stride, pointer); }
    @Override public void glColorPointer(int size, int type, int stride, Buffer pointer) { gl.glColorPointer(size, type, stride, pointer); }
}
