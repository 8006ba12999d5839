package com.sellevo.zengine.graphics;

import com.sellevo.zengine.collection.TArray;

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
}
