/*
 * Reads a sprite font description, loads its texture as a separate Image through the Image loader,
 * and fills the font's 256-entry region and half-width tables from Character nodes. Line height is
 * taken from the first character, and the monospaced flag is cleared when letters or digits differ
 * in width.
 */
package com.sellevo.zengine.assets;

import com.sellevo.zengine.collection.TArray;
import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.config.ConfigValidator;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.exceptions.EngineRuntimeException;
import com.sellevo.zengine.core.io.FileHandle;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.graphics.Texture;
import com.sellevo.zengine.graphics2d.TextureRegion;

import java.util.List;

public class SpriteFontLoader extends AssetLoader {

    @Override
    public void protectedLoad(Asset asset) {
        if (asset == null || !(asset instanceof SpriteFont)) {
            throw new EngineRuntimeException("invalid sprite font");
        }
		
		Config config = new Config();
		config.load(asset.getFileHandle());
		
		ConfigValidator.spriteFontValidator.validate(config);

		Config.Data textureAssetFileData = config.getParamByPath("Texture.assetFile");
		if (textureAssetFileData == null) {
			throw new EngineRuntimeException("no asset texture defined");
		}

		// The texture is loaded directly through the loader and is not registered in the manager,
		// so only the font holds it and disposes it.
		FileHandle textureAssetFile = new FileHandle(textureAssetFileData.asString(), 2);
		Image texture = new Image(textureAssetFile, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear,
			Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
			
		Z.assets.getLoader(Image.class).loadSync(texture);
		if (texture.isValid() == false) {
			throw new EngineRuntimeException("invalid texture");
		}

		SpriteFont spriteFont = (SpriteFont) asset;

		spriteFont.texture = texture;
		spriteFont.charRegions = new TArray<TextureRegion>();
		spriteFont.halfWidths = new TArray<Float>();

		// Pre-filling all 256 slots with empty rects and zero half-widths lets set(key, ...)
		// address any code in that range and leaves undefined characters empty.
		for (int i = 0; i < 256; i++) {
			spriteFont.charRegions.addItem(new TextureRegion(texture, new Rect()));
			spriteFont.halfWidths.addItem(0f);
		}

		// assumed monospaced until two letters or digits differ in width
		spriteFont.monospaced = true;

		boolean started = false;
		float prevWidth = 0;
		int key;

		List<Config> characterNodeList = config.getChildrenByName("Character");
		if (characterNodeList.size() == 0) {
			throw new EngineRuntimeException("no characters defined");
		}

		for (Config charNode : characterNodeList) {
			charNode.assertParamsExists("key", "localRect");

			key = charNode.readInt("key", 0);

			Rect rect = new Rect();
			rect.set(charNode.readString("localRect", null));
			
			spriteFont.halfWidths.set(key, rect.width / 2f);

			// Width is compared with the previous character of any kind: 'A' at width 8 after '.'
			// at width 6 clears the flag, while the first character never does.
			if (started && Character.isLetterOrDigit(key) && prevWidth != rect.width) {
				spriteFont.monospaced = false;
			}

			if (!started) {
				// Line height comes only from the first Character node.
				spriteFont.lineHeight = rect.height;
			}

			prevWidth = rect.width;
			started = true;

			spriteFont.charRegions.set(key, new TextureRegion(texture, rect));
		}
	}
}
