package com.sellevo.zengine.graphics;

import com.sellevo.zengine.core.math.Color;
import com.sellevo.zengine.core.math.Matrix4;

/**
 * One textured quad. The position is where the centre (pixels from the region's top-left) lands;
 * texture coordinates are normalised; the colour is 0-255; rotation is in radians.
 */
public class SpriteBatchItem {
    public Texture texture;
    public float positionX, positionY, scaleX, scaleY, rotation;
    public final Color color = new Color(255, 255, 255, 255);
    public Matrix4 transform;
    public float left, right, top, bottom;
    public float centerX, centerY;
}
