/*
 * Central registry of assets, keyed first by asset class and then by name, with one loader per
 * class. Subclasses register loaders through setLoaders, which the constructor calls, and each
 * registration also creates the empty name map for that class. Assets are either loaded
 * synchronously through their type's loader or queued as tasks on the inherited threaded task
 * manager, and can be populated from XML config nodes. Lookup, invalidation and disposal all walk
 * the same nested maps.
 */
package com.sellevo.zengine.assets;

import com.sellevo.zengine.collection.TMap;
import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.config.ConfigValidator;
import com.sellevo.zengine.core.IDisposable;
import com.sellevo.zengine.core.Logger;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.exceptions.EngineBadArgumentException;
import com.sellevo.zengine.core.exceptions.EngineFileNotFoundException;
import com.sellevo.zengine.core.exceptions.EngineRuntimeException;
import com.sellevo.zengine.core.io.FileHandle;
import com.sellevo.zengine.graphics.Texture;
import com.sellevo.zengine.graphics2d.TextureRegion;
import com.sellevo.zengine.multithread.ThreadedTaskCallback;
import com.sellevo.zengine.multithread.ThreadedTaskManager;

public abstract class AssetsManager extends ThreadedTaskManager implements IDisposable {

    protected TMap<Class, AssetLoader> loaders = new TMap<Class, AssetLoader>();
    /**
     * Every class with a loader has a map here, so assets.get(type) is non-null whenever
     * loaders.get(type) is.
     */
    protected TMap<Class, TMap<String, Asset>> assets = new TMap<Class, TMap<String, Asset>>();

    public AssetsManager() {
        super("AssetsManager", 1);
        // Runs the subclass override during construction, before any subclass field initializers
        // have run.
        setLoaders();
    }

    protected <T> void setLoader(Class<T> type, AssetLoader assetLoader) {
        loaders.set(type, assetLoader);
        // Registering a loader again for the same type replaces its map, dropping any assets
        // already stored under it.
        assets.set(type, new TMap<String, Asset>());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public <T> void loadSync(Class<T> type, String assetName, Asset asset) {
        AssetLoader loader = loaders.get(type);

        if (loader == null) {
            throw new EngineRuntimeException(type.getName() + " loader does not exists");
        }

        // The loader check above ensures this map exists.
        if (assets.get(type).containsKey(assetName) == true) {
            throw new EngineRuntimeException(assetName + " already exists");
        }

        if (asset.fileHandle.exists() == false) {
            throw new EngineFileNotFoundException(asset.fileHandle);
        }

        Logger.info("Assets", "Loading " + type.getSimpleName() + " from file " + asset.fileHandle.getPath());

        // The asset is stored only after the loader returns, so a load that throws leaves no entry
        // under assetName.
        loader.loadSync(asset);
        assets.get(type).set(assetName, asset);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public <T> void loadAsync(Class<T> type, String assetName, Asset asset, ThreadedTaskCallback<Asset> callback) {
        AssetLoader loader = loaders.get(type);

        if (loader == null) {
            throw new EngineRuntimeException(type.getName() + " loader does not exists");
        }

        if (assets.get(type).containsKey(assetName) == true) {
            throw new EngineRuntimeException(assetName + " already exists");
        }

        if (asset.fileHandle.exists() == false) {
            throw new EngineFileNotFoundException(asset.fileHandle);
        }

        Logger.info("Assets", "Loading " + type.getSimpleName() + " from file " + asset.fileHandle.getPath());

        // Adds to the inherited tasks list while holding its lock.
        synchronized (tasks) {
            tasks.add(new AssetLoadingTask(loader, asset, callback));
        }

        // The asset is registered right after queuing, before the task finishes, so getAsset can
        // return it while it is still loading, and a second request for the same name fails.
        assets.get(type).set(assetName, asset);
    }

    @SuppressWarnings("unchecked")
    public <T> T getAsset(Class<T> type, String assetName) {
        if (assetName == null) {
            throw new EngineBadArgumentException("assetName:null");
        }

        TMap<String, Asset> assets = this.assets.get(type);
        if (assets == null) {
            throw new EngineRuntimeException("no assets for " + type.getName());
        }

        return (T) assets.get(assetName);
    }

    public TextureRegion getTextureRegion(String fqdnRegion) {
        TextureRegion region;

        // Split on an escaped literal dot: 'logo' gives the whole Image 'logo' with a null rect,
        // 'ui.button' gives region 'button' of atlas 'ui', and 'a.b.c' throws.
        String[] parts = fqdnRegion.split("\\.");
        if (parts.length == 1) {
            Image image = getAsset(Image.class, parts[0]);
            region = new TextureRegion(image, null);

        } else if (parts.length == 2) {
            // The atlas is looked up through the global Z.assets instance rather than this one.
            TextureAtlas atlas = Z.assets.getAsset(TextureAtlas.class, parts[0]);

            if (atlas == null) {
                throw new EngineRuntimeException("Unknown texture atlas: " + parts[0]);
            }

            region = atlas.getRegionByName(parts[1]);

        } else {
            throw new EngineBadArgumentException("fqdnRegion:invalidName");
        }

        return region;
    }
    
    @SuppressWarnings("rawtypes")
	public <T> AssetLoader getLoader(Class<T> type) {
        AssetLoader loader = loaders.get(type);

        if (loader == null) {
            throw new EngineRuntimeException(type.getName() + " loader does not exists");
        } else {
            return loader;
        }
    }

    public abstract void setLoaders();
	
	 public void load(Config config) {
        // Validation runs first; Images, SpriteFonts and TextureAtlases are then loaded in that
        // order, each synchronously.
        ConfigValidator.assetsValidator.validate(config);

        for (Config textureNode : config.getChildrenByName("Image")) {
            textureNode.assertParamsExists("file", "assetName");

            Class<Image> c = Image.class;
            String filePath = textureNode.readString("file", null);
            String assetName = textureNode.readString("assetName", null);
            FileHandle textureFile = new FileHandle(filePath, 2);
            
            // Missing filters default to Nearest; valueOf throws IllegalArgumentException for a
            // name that is not a TextureFilter constant.
            String minFilterStr = textureNode.readString("MinFilter", "Nearest");
            String magFilterStr = textureNode.readString("MagFilter", "Nearest");

            Texture.TextureFilter minFilter = Texture.TextureFilter.valueOf(minFilterStr);
            Texture.TextureFilter magFilter = Texture.TextureFilter.valueOf(magFilterStr);
            // Wrap mode is always ClampToEdge for images loaded from config.
            loadSync(c, assetName, new Image(textureFile, minFilter, magFilter, 
                    Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge));
        }

        for (Config spriteFontNode : config.getChildrenByName("SpriteFont")) {
            spriteFontNode.assertParamsExists("file", "assetName");

			Class<SpriteFont> c = SpriteFont.class;
            String filePath = spriteFontNode.readString("file", null);
            String assetName = spriteFontNode.readString("assetName", null);
            FileHandle spriteFontFile = new FileHandle(filePath, 2);
            loadSync(c, assetName, new SpriteFont(spriteFontFile));
        }

        for (Config textureAtlasNode : config.getChildrenByName("TextureAtlas")) {
            textureAtlasNode.assertParamsExists("file", "assetName");

			Class<TextureAtlas> c = TextureAtlas.class;
            String filePath = textureAtlasNode.readString("file", null);
            String assetName = textureAtlasNode.readString("assetName", null);
            FileHandle textureAtlasFile = new FileHandle(filePath, 2);
            loadSync(c, assetName, new TextureAtlas(textureAtlasFile));
        }
    }

    public void populateFromXmlFile(FileHandle fileHandle, boolean wipeCurrentData) {
        if (wipeCurrentData == true) {
            // dispose releases every asset and empties the maps but keeps loaders registered, so
            // loading can continue below.
            dispose();
        }

        Config node = new Config();
        node.load(fileHandle);
        
        load(node);
    }

    public void populateFromXmlFile(FileHandle fileHandle) {
        // Defaults to keeping current assets, so any name already present makes loadSync throw.
        populateFromXmlFile(fileHandle, false);
    }

    public void wipeData() {
        for (TMap<String, Asset> assetMap : assets.values()) {
            // Only clears the maps; unlike dispose(), the assets themselves are not disposed.
            assetMap.empty();
        }
    }

    public <T> void invalidate(Class<T> type) {
        TMap<String, Asset> assets = this.assets.get(type);

        if (assets == null) {
            throw new EngineRuntimeException("no assets for " + type.getName());
        }

        for (Asset asset : assets.values()) {
            // Calls invalidate on each asset of this type, keeping them all registered.
            asset.invalidate();
        }
    }

    @Override
	public void dispose() {
        for (TMap<String, Asset> assetMap : assets.values()) {
            for (Asset asset : assetMap.values()) {
                asset.dispose();
            }
            // Emptied after disposal so that no disposed asset remains reachable by name.
            assetMap.empty();
        }
    }
}
