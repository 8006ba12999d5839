/*
 * Declares the calls that both GL generations share, so code such as the sprite batch's draw can
 * issue them through one reference whichever context is active.
 */
package com.sellevo.zengine.graphics;

import java.nio.Buffer;
import java.nio.IntBuffer;

/**
 * GL calls shared by the GL 1.x and GL 2.0 wrappers. Constants are passed as raw ints.
 */
public interface GLCommon {
    String glGetString(int name);
    /**
     * Results are written into params. The GL 2.0 wrapper fills every remaining slot.
     */
    void glGetIntegerv(int pname, IntBuffer params);
    void glViewport(int x, int y, int width, int height);
    void glScissor(int x, int y, int width, int height);
    void glClearColor(float red, float green, float blue, float alpha);
    void glClear(int mask);
    void glEnable(int cap);
    void glDisable(int cap);
    void glFrontFace(int mode);
    void glBlendFunc(int sfactor, int dfactor);
    /**
     * Writes n new texture names into textures.
     */
    void glGenTextures(int n, IntBuffer textures);
    void glDeleteTextures(int n, IntBuffer textures);
    void glBindTexture(int target, int texture);
    void glTexParameterf(int target, int pname, float param);
    void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels);
    /**
     * Indices are read from client memory in the given buffer.
     */
    void glDrawElements(int mode, int count, int type, Buffer indices);
}
