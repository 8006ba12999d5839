package com.sellevo.zengine.graphics;

import android.opengl.GLES20;

import com.sellevo.zengine.core.Z;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * A GL 2.0 element array buffer of unsigned shorts, uploaded on the next bind after set() or
 * after a context loss.
 */
public class IndexBufferObject extends GLResource {
    private final ShortBuffer data;
    private final int usage;
    private boolean dirty = true;

    public IndexBufferObject(boolean isStatic, int maxIndices) {
        this.usage = isStatic ? GLES20.GL_STATIC_DRAW : GLES20.GL_DYNAMIC_DRAW;
        data = ByteBuffer.allocateDirect(maxIndices * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
    }

    /**
     * Copies count indices from indices[offset] to position destination.
     */
    public void set(short[] indices, int offset, int destination, int count) {
        data.position(destination);
        data.put(indices, offset, count);
        dirty = true;
    }

    public void bind() {
        bindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, data, data.capacity() * 2, usage, dirty);
        dirty = false;
    }

    public void unbind() {
        Z.gl20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    @Override
    public void dispose() {
        disposeBuffer();
    }
}
