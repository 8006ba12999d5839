package com.sellevo.zengine.graphics;

/**
 * GL ES 1.1. The engine uses only the GL ES 1.0 calls on it.
 */
public interface GL11 extends GL10 {
}
