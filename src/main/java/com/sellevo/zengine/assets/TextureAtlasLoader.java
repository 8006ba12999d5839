/*
 * Reads an atlas text file whose first line names the image, which is loaded synchronously through
 * the Image loader and must come out valid. Each later line with exactly five fields becomes a
 * named region. A read failure becomes an engine runtime exception, and the reader is closed in
 * every case.
 */
package com.sellevo.zengine.assets;

import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.exceptions.EngineRuntimeException;
import com.sellevo.zengine.core.io.FileHandle;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.graphics.Texture;
import com.sellevo.zengine.graphics2d.TextureRegion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a TextureAtlas file (see TextureAtlas) and loads its image through the Image loader; the
 * image is owned by the atlas and not registered by name.
 */
public class TextureAtlasLoader extends AssetLoader {

    @Override
    public void protectedLoad(Asset asset) {
        TextureAtlas atlas = (TextureAtlas) asset;
        BufferedReader reader = new BufferedReader(new InputStreamReader(asset.getFileHandle().read()));
        try {
            // The path is trimmed so a trailing carriage return or spaces do not end up in the
            // file name.
            Image texture = new Image(new FileHandle(reader.readLine().trim(), 2), Texture.TextureFilter.Nearest,
                    Texture.TextureFilter.Nearest, Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
            Z.assets.getLoader(Image.class).loadSync(texture);
            if (texture.isValid() == false) {
                throw new EngineRuntimeException("invalid texture");
            }
            atlas.texture = texture;

            String line;
            while ((line = reader.readLine()) != null) {
                // Splitting on runs of whitespace turns "hero 0 32 16 16" into five fields: name,
                // x 0, y 32, width 16, height 16. Lines with another count, such as blank ones,
                // are skipped, and a repeated name replaces the earlier region.
                String[] fields = line.trim().split("\\s+");
                if (fields.length == 5) {
                    atlas.regions.set(fields[0], new TextureRegion(texture, new Rect(Float.parseFloat(fields[1]),
                            Float.parseFloat(fields[2]), Float.parseFloat(fields[3]), Float.parseFloat(fields[4]))));
                }
            }
        } catch (IOException e) {
            throw new EngineRuntimeException("Cannot read atlas " + asset.getFileHandle().getPath());
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
    }
}
