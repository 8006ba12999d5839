package com.sellevo.zengine.assets;

import com.sellevo.zengine.core.io.FileHandle;

/**
 * A streamed track; play after stop starts it again from the beginning.
 */
public abstract class Music extends Asset {

    public Music(FileHandle fileHandle) {
        super(fileHandle);
    }

    public abstract void play();

    public abstract void stop();

    /**
     * Pauses only if playing, so that resume restarts only what pause stopped.
     */
    public abstract void pause();

    public abstract void resume();

    public abstract void setLooping(boolean looping);
}
