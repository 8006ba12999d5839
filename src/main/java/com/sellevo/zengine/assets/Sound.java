package com.sellevo.zengine.assets;

import com.sellevo.zengine.core.io.FileHandle;

/**
 * A short effect; several plays may overlap.
 */
public abstract class Sound extends Asset {

    public Sound(FileHandle fileHandle) {
        super(fileHandle);
    }

    public abstract void play();

    /**
     * Stops the last play.
     */
    public abstract void stop();
}
