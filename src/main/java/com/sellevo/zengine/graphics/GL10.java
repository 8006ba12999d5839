package com.sellevo.zengine.graphics;

import java.nio.Buffer;

/**
 * The fixed-function part of GL ES 1.0 that the sprite batch draws with.
 */
public interface GL10 extends GLCommon {
    void glMatrixMode(int mode);
    void glLoadIdentity();
    void glLoadMatrixf(float[] m, int offset);
    void glEnableClientState(int array);
    void glDisableClientState(int array);
    void glVertexPointer(int size, int type, int stride, Buffer pointer);
    void glTexCoordPointer(int size, int type, int stride, Buffer pointer);
    void glColorPointer(int size, int type, int stride, Buffer pointer);
}
