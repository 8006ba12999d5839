package com.sellevo.zengine.core.timing;

import com.sellevo.zengine.core.Z;

/**
 * Counts down from a number of seconds of engine time (which stops while the engine is paused).
 * Nothing needs to tick it; the time goes on below zero.
 */
public class AsyncCountdownTimer {
	private final double seconds;
	private double startTime;

	public AsyncCountdownTimer(double seconds) {
		this.seconds = seconds;
		reset();
	}

	public void reset() {
		startTime = Z.engine.getEngineTime();
	}

	/**
	 * @return seconds left; negative once the countdown has passed.
	 */
	public double getCurrentTime() {
		return seconds - (Z.engine.getEngineTime() - startTime);
	}
}
