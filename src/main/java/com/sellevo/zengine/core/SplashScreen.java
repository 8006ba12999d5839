package com.sellevo.zengine.core;

/**
 * Shown while a game context loads; GameEngine ticks it between load steps.
 */
public abstract class SplashScreen implements ITickeable {
}
