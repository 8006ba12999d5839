package com.sellevo.zengine.collection.gdx;

import java.util.HashMap;

/**
 * Map from int keys to int values.
 */
public class IntIntMap
{
	private final HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();

	public void put(final int key, final int value)
	{
		map.put(key, value);
	}

	/**
	 * @return value for key, or defaultValue if absent
	 */
	public int get(final int key, final int defaultValue)
	{
		final Integer v = map.get(key);
		return v == null ? defaultValue : v;
	}
}
