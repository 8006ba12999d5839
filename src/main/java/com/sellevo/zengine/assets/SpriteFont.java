/*
 * Bitmap font asset holding its texture plus per-character regions and half-widths, indexed by
 * character code. A loader fills these fields, and the lifecycle methods delegate to the texture.
 */
package com.sellevo.zengine.assets;

import com.sellevo.zengine.collection.TArray;
import com.sellevo.zengine.core.io.FileHandle;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics2d.TextureRegion;

public class SpriteFont extends Asset {

    Image texture;
    TArray<TextureRegion> charRegions;
    TArray<Float> halfWidths;
    float lineHeight;
    boolean monospaced;

    public SpriteFont(FileHandle fileHandle) {
        super(fileHandle);
    }

    public TextureRegion getCharRegion(int ch) {
        // Codes at or beyond the table size return null instead of a region.
        return ch < charRegions.getNum() ? charRegions.get(ch) : null;
    }

    public float getHalfWidth(char ch) {
        return halfWidths.get(ch);
    }

    public boolean isMonospaced() {
        return monospaced;
    }

    public float getLineHeight(Vector2 scale) {
        return lineHeight * scale.y;
    }

    public Vector2 measureString(String text, Vector2 scale) {
        Vector2 measuredSize = new Vector2(Vector2.Zero);

        // Width is the sum of the scaled glyph widths and height is the tallest scaled glyph;
        // codes outside the table add nothing. With widths 8 and 10 and scale (2, 1), x is 36; an
        // empty string yields zero.
        for (int i = 0; i < text.length(); i++) {
            final int asciiChar = text.charAt(i);

            if (asciiChar < charRegions.getNum()) {
                measuredSize.add(charRegions.get(asciiChar).getAbsoluteWidth() * scale.x, 0);
                measuredSize.y = Math.max(measuredSize.y, charRegions.get(asciiChar).getAbsoluteHeight() * scale.y);
            }
        }

        return measuredSize;
    }
	
	@Override
	public void dispose() {
		if (texture != null) {
			texture.dispose();
			texture = null;
		}
	}
	
	@Override
	public boolean isLoaded() {
		// Also false before loading, while texture is still null.
		return texture != null && texture.isLoaded();
	}
	
	@Override
	public void invalidate() { 
		if (texture != null) {
			texture.invalidate();
		}
	}
	
	@Override
	public boolean isValid() {
		return texture != null && texture.isValid();
	}
}
