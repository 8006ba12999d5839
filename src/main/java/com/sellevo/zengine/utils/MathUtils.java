package com.sellevo.zengine.utils;

import java.util.Random;

public class MathUtils
{
	private static final Random random = new Random();

	/**
	 * @return random int in [0, max], both ends included
	 */
	public static int rnd(final int max)
	{
		return random.nextInt(max + 1);
	}

	/**
	 * @return random int in [min, max], both ends included
	 */
	public static int rnd(final int min, final int max)
	{
		return min + random.nextInt(max - min + 1);
	}

	/**
	 * @return random float in [0, max)
	 */
	public static float rnd(final float max)
	{
		return random.nextFloat() * max;
	}

	public static float clamp(final float value, final float min, final float max)
	{
		return value < min ? min : (value > max ? max : value);
	}

	/**
	 * Euclidean distance between (x1,y1) and (x2,y2).
	 */
	public static float fastDistance(final float x1, final float y1, final float x2, final float y2)
	{
		final float dx = x2 - x1, dy = y2 - y1;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public static boolean isPowerOfTwo(final int n)
	{
		return n > 0 && (n & (n - 1)) == 0;
	}

	/**
	 * @return the smallest power of two &gt;= n (1 for n &lt;= 1)
	 */
	public static int nextPowerOfTwo(final int n)
	{
		int p = 1;
		while (p < n)
			p <<= 1;
		return p;
	}
}
