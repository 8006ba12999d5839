/*
 * Gives the JVM's monotonic nanosecond clock; only differences between readings mean anything.
 */
package com.sellevo.zengine.utils;

public class TimeUtils
{
	public static long nanoTime()
	{
		return System.nanoTime();
	}
}
