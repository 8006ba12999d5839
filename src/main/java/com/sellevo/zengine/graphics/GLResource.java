package com.sellevo.zengine.graphics;

import com.sellevo.zengine.collection.TArray;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.utils.BufferUtils;

import java.nio.Buffer;
import java.nio.IntBuffer;

/**
 * An object that owns a GL name. Every live resource is registered so a lost GL context can mark
 * them all stale; dispose() unregisters it. Only a name above zero is a real one.
 */
public abstract class GLResource {
    private static final TArray<GLResource> resources = new TArray<GLResource>();

    protected int glName;

    public GLResource() {
        synchronized (resources) {
            resources.addItem(this);
        }
    }

    public static void invalidateAll() {
        synchronized (resources) {
            for (int i = 0; i < resources.getNum(); i++)
                resources.get(i).invalidate();
        }
    }

    public void dispose() {
        synchronized (resources) {
            resources.removeItem(this, true);
        }
        glName = 0;
    }

    public void invalidate() {
        glName = 0;
    }

    public boolean isValid() {
        return glName > 0;
    }

    /**
     * Binds this GL 2.0 buffer object to target, making its name first when it has none (new, or
     * after a context loss), and uploads data when asked to or when the name is new.
     */
    protected void bindBuffer(int target, Buffer data, int bytes, int usage, boolean upload) {
        GL20 gl = Z.gl20;
        if (!isValid()) {
            IntBuffer name = BufferUtils.newIntBuffer(1);
            gl.glGenBuffers(1, name);
            glName = name.get(0);
            upload = true;
        }
        gl.glBindBuffer(target, glName);
        if (upload) {
            data.position(0);
            gl.glBufferData(target, bytes, data, usage);
        }
    }

    /** Deletes this GL 2.0 buffer object's name, if it has one, and disposes the resource. */
    protected void disposeBuffer() {
        if (glName > 0) {
            IntBuffer name = BufferUtils.newIntBuffer(1);
            name.put(0, glName);
            Z.gl20.glDeleteBuffers(1, name);
        }
        dispose();
    }
}
