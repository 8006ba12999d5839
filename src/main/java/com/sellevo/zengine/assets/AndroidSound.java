/*
 * Plays a sound loaded into the shared SoundPool and remembers the last stream so stop can end it;
 * dispose unloads it and marks it not loaded.
 */
package com.sellevo.zengine.assets;

import android.media.SoundPool;

import com.sellevo.zengine.core.io.FileHandle;

/**
 * A sound loaded into the AndroidAudioManager's SoundPool.
 */
public class AndroidSound extends Sound {

    SoundPool soundPool;
    int soundId;
    int streamId;

    public AndroidSound(FileHandle fileHandle) {
        super(fileHandle);
    }

    @Override
    public void play() {
        // Full volume on both channels, no loop, normal rate; only the newest stream id is kept,
        // and 0 means none.
        streamId = soundPool.play(soundId, 1, 1, 0, 0, 1);
    }

    @Override
    public void stop() {
        if (streamId != 0) {
            soundPool.stop(streamId);
            streamId = 0;
        }
    }

    @Override
    public void dispose() {
        if (soundPool != null) {
            soundPool.unload(soundId);
            soundPool = null;
        }
    }

    @Override
    public boolean isLoaded() {
        return soundPool != null;
    }
}
