package com.sellevo.zengine.assets;

import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.io.FileHandle;
import com.sellevo.zengine.graphics.Texture;

/**
 * An image file whose pixels the loader uploads into {@link #texture}.
 */
public class Image extends Asset {

    public final Texture texture;

    public Image(FileHandle fileHandle, Texture.TextureFilter minFilter, Texture.TextureFilter magFilter,
                 Texture.TextureWrap wrapU, Texture.TextureWrap wrapV) {
        super(fileHandle);
        texture = new Texture(minFilter, magFilter, wrapU, wrapV);
        // A new GL context drops the texture; the image is read again when it is next bound.
        texture.rebuild = new Runnable() {
            @Override
            public void run() {
                Z.assets.getLoader(Image.class).loadSync(Image.this);
            }
        };
    }

    public int getWidth() {
        return texture.getWidth();
    }

    public int getHeight() {
        return texture.getHeight();
    }

    @Override
    public void dispose() {
        texture.dispose();
    }

    @Override
    public void invalidate() {
        texture.invalidate();
    }

    /**
     * The texture is valid only once resolved, so a failed decode leaves the image not loaded.
     */
    @Override
    public boolean isLoaded() {
        return texture.isValid();
    }
}
