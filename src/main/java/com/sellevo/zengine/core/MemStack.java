package com.sellevo.zengine.core;

/**
 * Slot for a memory stack (Z.memStack); the engine allocates nothing through it.
 */
public class MemStack {
}
