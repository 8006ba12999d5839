package com.sellevo.zengine.assets;

import com.sellevo.zengine.collection.TMap;
import com.sellevo.zengine.core.io.FileHandle;
import com.sellevo.zengine.graphics2d.TextureRegion;

/**
 * Named regions of one private image. File format (text): the first line is the image's asset
 * path, then one "name x y width height" line per region, in pixels from the top-left.
 */
public class TextureAtlas extends Asset {

    Image texture;
    final TMap<String, TextureRegion> regions = new TMap<String, TextureRegion>();

    public TextureAtlas(FileHandle fileHandle) {
        super(fileHandle);
    }

    public Image getTexture() {
        return texture;
    }

    /**
     * Null if the atlas has no region of that name.
     */
    public TextureRegion getRegionByName(String name) {
        return regions.get(name);
    }

    @Override
    public void dispose() {
        if (texture != null) {
            texture.dispose();
            texture = null;
        }
        regions.empty();
    }

    @Override
    public void invalidate() {
        if (texture != null) {
            texture.invalidate();
        }
    }

    @Override
    public boolean isLoaded() {
        return texture != null && texture.isLoaded();
    }
}
