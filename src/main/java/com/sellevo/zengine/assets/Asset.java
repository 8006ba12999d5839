package com.sellevo.zengine.assets;

import com.sellevo.zengine.core.io.FileHandle;

/**
 * A resource read from a file; its loader fills it in.
 */
public abstract class Asset {

    protected FileHandle fileHandle;

    public Asset(FileHandle fileHandle) {
        this.fileHandle = fileHandle;
    }

    public FileHandle getFileHandle() {
        return fileHandle;
    }

    public abstract void dispose();

    /**
     * Marks GPU data as lost (context loss); nothing to do for other assets.
     */
    public void invalidate() {
    }

    public abstract boolean isLoaded();

    public boolean isValid() {
        return isLoaded();
    }
}
