package com.sellevo.zengine.assets;

import com.sellevo.zengine.core.Z;

/**
 * Sounds and musics are assets of Z.assets; this looks them up by name and pauses, resumes or
 * stops all of them.
 */
public abstract class AudioManager {

    public Sound getSound(String name) {
        return Z.assets.getAsset(Sound.class, name);
    }

    public Music getMusic(String name) {
        return Z.assets.getAsset(Music.class, name);
    }

    public void pause() {
        for (Asset music : Z.assets.assets.get(Music.class).values()) {
            ((Music) music).pause();
        }
    }

    public void resume() {
        for (Asset music : Z.assets.assets.get(Music.class).values()) {
            ((Music) music).resume();
        }
    }

    public void stop() {
        for (Asset sound : Z.assets.assets.get(Sound.class).values()) {
            ((Sound) sound).stop();
        }
        for (Asset music : Z.assets.assets.get(Music.class).values()) {
            ((Music) music).stop();
        }
    }
}
