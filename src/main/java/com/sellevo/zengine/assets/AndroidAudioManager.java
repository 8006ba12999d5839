/*
 * Extends the engine audio manager with one SoundPool shared by all loaded sounds; pause and
 * resume handle the musics first, then every pool stream.
 */
package com.sellevo.zengine.assets;

import android.media.SoundPool;

/**
 * Plays sounds through one SoundPool and musics through one MediaPlayer each.
 */
public class AndroidAudioManager extends AudioManager {

    final SoundPool soundPool;

    @SuppressWarnings("deprecation")
    public AndroidAudioManager(int maxStreams) {
        // maxStreams caps how many sound streams can play at the same time.
        soundPool = new SoundPool(maxStreams, android.media.AudioManager.STREAM_MUSIC, 0);
    }

    @Override
    public void pause() {
        super.pause();
        soundPool.autoPause();
    }

    @Override
    public void resume() {
        super.resume();
        soundPool.autoResume();
    }
}
