package com.sellevo.zengine.graphics2d;

import com.sellevo.zengine.assets.Image;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.graphics.Texture;

/**
 * A rectangle of a texture in normalised coordinates: left/right from 0 to 1 across, top/bottom
 * from 0 at the first (top) row of the image to 1 at the last, so top is below bottom in value.
 * For example, pixels (64,32,64,32) of a 256x128 texture give left 0.25, right 0.5, top 0.25 and
 * bottom 0.5.
 */
public class TextureRegion {

    public Texture texture;
    public float left, right, top, bottom;

    public TextureRegion(Image image, Rect pixelRect) {
        this(image.texture, pixelRect);
    }

    /**
     * A null rect is the whole texture. The rect is in pixels from the top-left and is converted
     * with the texture's size at this moment.
     */
    public TextureRegion(Texture texture, Rect pixelRect) {
        this.texture = texture;
        if (pixelRect == null) {
            right = bottom = 1;
        } else {
            float w = texture.getWidth();
            float h = texture.getHeight();
            left = pixelRect.x / w;
            right = (pixelRect.x + pixelRect.width) / w;
            top = pixelRect.y / h;
            bottom = (pixelRect.y + pixelRect.height) / h;
        }
    }

    public float getAbsoluteWidth() {
        return (right - left) * texture.getWidth();
    }

    public float getAbsoluteHeight() {
        return (bottom - top) * texture.getHeight();
    }

    public float getAbsoluteLeft() {
        return left * texture.getWidth();
    }

    public float getAbsoluteTop() {
        return top * texture.getHeight();
    }
}
