package com.sellevo.zengine.utils;

public class CoreUtils
{
	/**
	 * @return seconds of a monotonic clock (arbitrary origin)
	 */
	public static double getSeconds()
	{
		return System.nanoTime() / 1e9;
	}

	/**
	 * Sleeps the given whole seconds (GameEngine passes seconds).
	 */
	public static void sleep(final long seconds) throws InterruptedException
	{
		Thread.sleep(seconds * 1000);
	}
}
