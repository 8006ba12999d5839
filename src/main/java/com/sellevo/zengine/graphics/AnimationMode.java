package com.sellevo.zengine.graphics;

/**
 * None keeps the set frame; Repeat loops; PlayOnce stops on the last frame.
 */
public enum AnimationMode {
    None,
    Repeat,
    PlayOnce
}
