package com.sellevo.zengine.graphics2d;

import com.sellevo.zengine.assets.Image;
import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics.Flip;

/**
 * Draws one texture region centred on the position, in screen coordinates by default.
 */
public class ImageDrawer extends Drawer2D {

    TextureRegion textureRegion;
    // pivot in pixels from the region's top-left; null means half the region's size
    Vector2 center;

    public TextureRegion getTextureRegion() {
        return textureRegion;
    }

    public void setTextureRegion(TextureRegion textureRegion) {
        this.textureRegion = textureRegion;
    }

    public void setCenter(Vector2 center) {
        this.center = center;
    }

    /**
     * Reads "texture" (an Image asset name) and "textureRect" ("x,y,width,height" in pixels; the
     * whole image when absent).
     */
    @Override
    public void set(Config config) {
        String texture = config.readString("texture", null);
        if (texture != null) {
            Rect rect = null;
            String rectStr = config.readString("textureRect", null);
            if (rectStr != null) {
                rect = new Rect();
                rect.set(rectStr);
            }
            textureRegion = new TextureRegion(Z.assets.getAsset(Image.class, texture), rect);
        }
    }

    @Override
    protected void protectedDraw(Viewport2D vp, float layer) {
        vp.drawTextureRegion(textureRegion, position.get().x, position.get().y, scale.get(), rotation, center,
                colorFilter.get(), useWorldTransform, Flip.None, layer);
    }
}
