package com.sellevo.zengine.graphics2d;

import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics.Flip;
import com.sellevo.zengine.graphics.Texture;

/**
 * A large picture cut into a grid of chunk textures, drawn in world coordinates with chunk (0,0)'s
 * top-left corner at the position. A chunk's first texture row is its top, as for images and for
 * framebuffers baked with y growing downward in their y-up projection.
 */
public class TiledTextureDrawer extends Drawer2D {

    final int chunkWidth;
    final int chunkHeight;
    final TextureRegion[][] chunks;

    public TiledTextureDrawer(int mapSizeWidth, int mapSizeHeight, int chunkWidth, int chunkHeight, Vector2 position) {
        this.chunkWidth = chunkWidth;
        this.chunkHeight = chunkHeight;
        chunks = new TextureRegion[mapSizeWidth][mapSizeHeight];
        moveTo(position.x, position.y);
        useWorldTransform = true;
    }

    public int getMapSizeWidth() {
        return chunks.length;
    }

    public int getMapSizeHeight() {
        return chunks[0].length;
    }

    public void setTexture(int i, int j, Texture texture) {
        chunks[i][j] = new TextureRegion(texture, null);
    }

    public boolean textureIsValid(int i, int j) {
        return chunks[i][j] != null && chunks[i][j].texture.isValid();
    }

    /**
     * True when every chunk has a valid texture.
     */
    public boolean isValid() {
        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < chunks[i].length; j++) {
                if (!textureIsValid(i, j)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Releases the chunk textures; the chunks then report invalid and can be set again.
     */
    public void dispose() {
        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < chunks[i].length; j++) {
                if (chunks[i][j] != null) {
                    chunks[i][j].texture.dispose();
                    chunks[i][j] = null;
                }
            }
        }
    }

    @Override
    protected void protectedDraw(Viewport2D vp, float layer) {
        Vector2 s = scale.get();
        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < chunks[i].length; j++) {
                if (textureIsValid(i, j)) {
                    vp.drawTextureRegion(chunks[i][j], position.get().x + (i + 0.5f) * chunkWidth * s.x,
                            position.get().y + (j + 0.5f) * chunkHeight * s.y, s, rotation, null, colorFilter.get(),
                            useWorldTransform, Flip.None, layer);
                }
            }
        }
    }
}
