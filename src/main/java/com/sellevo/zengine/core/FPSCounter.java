package com.sellevo.zengine.core;

import com.sellevo.zengine.utils.CoreUtils;

/**
 * Counts frames since the last {@link #initCounter()}.
 */
public class FPSCounter {
	private int frameCount;
	private double startTime;

	public FPSCounter() {
		initCounter();
	}

	public void initCounter() {
		frameCount = 0;
		startTime = CoreUtils.getSeconds();
	}

	public void newFrame() {
		frameCount++;
	}

	public int getFrameCount() {
		return frameCount;
	}

	/**
	 * @return seconds since initCounter.
	 */
	public double getCurrentSecond() {
		return CoreUtils.getSeconds() - startTime;
	}
}
