package com.sellevo.zengine.assets;

import com.sellevo.zengine.multithread.ThreadedTaskCallback;

/**
 * Loads one asset on a ThreadedTaskManager worker, then tells the callback (if any).
 */
public class AssetLoadingTask implements Runnable {

    final AssetLoader loader;
    final Asset asset;
    final ThreadedTaskCallback<Asset> callback;

    public AssetLoadingTask(AssetLoader loader, Asset asset, ThreadedTaskCallback<Asset> callback) {
        this.loader = loader;
        this.asset = asset;
        this.callback = callback;
    }

    @Override
    public void run() {
        loader.loadSync(asset);
        if (callback != null) {
            callback.onTaskFinished(asset);
        }
    }
}
