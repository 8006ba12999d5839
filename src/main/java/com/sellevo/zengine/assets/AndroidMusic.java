/*
 * Wraps one prepared MediaPlayer and tracks whether it was stopped or paused, so play can prepare
 * it again after stop and resume restarts only a paused track; dispose releases the player and
 * marks it not loaded.
 */
package com.sellevo.zengine.assets;

import android.media.MediaPlayer;

import com.sellevo.zengine.core.exceptions.EngineRuntimeException;
import com.sellevo.zengine.core.io.FileHandle;

import java.io.IOException;

/**
 * A music played by its own MediaPlayer, which the loader prepares.
 */
public class AndroidMusic extends Music {

    MediaPlayer player;
    /**
     * Set by stop; play must prepare the player again before starting it.
     */
    boolean stopped;
    /**
     * Set only when pause actually paused a playing player; cleared by play.
     */
    boolean paused;

    public AndroidMusic(FileHandle fileHandle) {
        super(fileHandle);
    }

    /**
     * A stopped MediaPlayer cannot start again until it is prepared, which also rewinds it.
     */
    @Override
    public void play() {
        if (stopped) {
            try {
                player.prepare();
            } catch (IOException e) {
                throw new EngineRuntimeException("Cannot prepare " + fileHandle.getPath() + ": " + e.getMessage());
            }
            stopped = false;
        }
        player.start();
        paused = false;
    }

    @Override
    public void stop() {
        player.stop();
        stopped = true;
    }

    @Override
    public void pause() {
        if (player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    @Override
    public void resume() {
        // Resume restarts only a music that pause stopped while it was playing.
        if (paused) {
            play();
        }
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public void dispose() {
        if (player != null) {
            player.release();
            // Null marks the music not loaded and makes a second dispose do nothing.
            player = null;
        }
    }

    @Override
    public boolean isLoaded() {
        return player != null;
    }
}
