package com.sellevo.zengine.assets;

/**
 * Loads one type of asset; AssetsManager keeps one loader per type.
 */
public abstract class AssetLoader {

    public void loadSync(Asset asset) {
        protectedLoad(asset);
    }

    protected abstract void protectedLoad(Asset asset);
}
