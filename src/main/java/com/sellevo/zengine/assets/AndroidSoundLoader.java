package com.sellevo.zengine.assets;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.exceptions.EngineRuntimeException;

import java.io.IOException;

/**
 * Loads a packaged sound into the SoundPool of Z.sound (an AndroidAudioManager). The file must be
 * stored uncompressed in the APK (ogg, wav and mp3 are).
 */
public class AndroidSoundLoader extends AssetLoader {

    @Override
    public void protectedLoad(Asset asset) {
        AndroidSound sound = (AndroidSound) asset;
        AssetFileDescriptor fd = openFd(asset);
        sound.soundPool = ((AndroidAudioManager) Z.sound).soundPool;
        sound.soundId = sound.soundPool.load(fd, 1);
        close(fd);
    }

    static AssetFileDescriptor openFd(Asset asset) {
        try {
            return ((Context) Z.app).getAssets().openFd(asset.getFileHandle().getPath());
        } catch (IOException e) {
            throw new EngineRuntimeException("Cannot open " + asset.getFileHandle().getPath() + ": " + e.getMessage());
        }
    }

    static void close(AssetFileDescriptor fd) {
        try {
            fd.close();
        } catch (IOException e) {
        }
    }
}
