package com.sellevo.zengine.graphics;

/**
 * Mirroring of a drawn region; it swaps texture-coordinate edges, not the position.
 */
public enum Flip {
    None,
    Horizontally,
    Vertically,
    VerticallyAndHorizontally
}
