/*
 * Declares tick(deltaSeconds); GameContext and SplashScreen implement it for per-tick updates.
 */
package com.sellevo.zengine.core;

public interface ITickeable {
	public void tick(float deltaSeconds);
}
