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
	 * Sleeps the given milliseconds.
	 */
	public static void sleep(final long millis) throws InterruptedException
	{
		Thread.sleep(millis);
	}
}
