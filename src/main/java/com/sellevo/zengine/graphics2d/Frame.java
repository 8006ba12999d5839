package com.sellevo.zengine.graphics2d;

import com.sellevo.zengine.core.math.Vector2;

/**
 * One frame of an AnimatedSprite: its region, its size in pixels and its pivot in pixels from the
 * frame's top-left.
 */
public class Frame {
    public TextureRegion textureRegion;
    public Vector2 size;
    public Vector2 sourceCenter;
}
