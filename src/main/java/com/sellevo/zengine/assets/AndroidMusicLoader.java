/*
 * Opens the packaged file's descriptor, points a new MediaPlayer at its byte range and prepares it
 * synchronously, then hands the player to the AndroidMusic.
 */
package com.sellevo.zengine.assets;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.sellevo.zengine.core.exceptions.EngineRuntimeException;

import java.io.IOException;

/**
 * Prepares a MediaPlayer on the packaged file's descriptor (the file must be stored uncompressed).
 */
public class AndroidMusicLoader extends AssetLoader {

    @Override
    public void protectedLoad(Asset asset) {
        AndroidMusic music = (AndroidMusic) asset;
        AssetFileDescriptor fd = AndroidSoundLoader.openFd(asset);
        MediaPlayer player = new MediaPlayer();
        try {
            // The descriptor can cover more than the asset, so only its offset and length range is
            // read.
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.prepare();
        } catch (IOException e) {
            player.release();
            throw new EngineRuntimeException("Cannot load music " + asset.getFileHandle().getPath() + ": " + e.getMessage());
        } finally {
            AndroidSoundLoader.close(fd);
        }
        // Assigned only after prepare succeeds, so isLoaded stays false when loading fails.
        music.player = player;
    }
}
