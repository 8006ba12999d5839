/*
 * Android asset manager: registers Android-specific loaders for images, sounds and music alongside
 * the shared font and atlas loaders. It also extends XML population so that Sound and Music
 * entries are loaded on top of the base asset types.
 */
package com.sellevo.zengine.assets;

import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.core.io.FileHandle;

public class AndroidAssetsManager extends AssetsManager {

    @Override
    public void setLoaders() {
        setLoader(Image.class, new AndroidImageLoader());
        setLoader(SpriteFont.class, new SpriteFontLoader());
        setLoader(TextureAtlas.class, new TextureAtlasLoader());
        setLoader(Sound.class, new AndroidSoundLoader());
        setLoader(Music.class, new AndroidMusicLoader());
    }

    @Override
    public void populateFromXmlFile(FileHandle fileHandle, boolean wipeCurrentData) {
        // The base call handles the wipe and loads the Image, SpriteFont and TextureAtlas entries;
        // the same file is then parsed again below for Sound and Music nodes.
        super.populateFromXmlFile(fileHandle, wipeCurrentData); //disposes current assets if wipeCurrentData is true

        Config node = new Config();
        node.load(fileHandle);

        for (Config soundNode : node.getChildrenByName("Sound")) {
            soundNode.assertParamsExists("file", "assetName");
            Class<Sound> c = Sound.class;
            String filePath = soundNode.readString("file", null);
            String assetName = soundNode.readString("assetName", null);
            FileHandle soundFile = new FileHandle(filePath, 2);
            // Loaded synchronously, so a duplicate assetName or a missing file throws here and
            // stops the remaining entries.
            loadSync(c, assetName, new AndroidSound(soundFile));
        }

        for (Config musicNode : node.getChildrenByName("Music")) {
            musicNode.assertParamsExists("file", "assetName");
            Class<Music> c = Music.class;
            String filePath = musicNode.readString("file", null);
            String assetName = musicNode.readString("assetName", null);
            FileHandle musicFile = new FileHandle(filePath, 2);
            loadSync(c, assetName, new AndroidMusic(musicFile));
        }
    }
	
	@Override
	protected void initialize() { }
	
}
