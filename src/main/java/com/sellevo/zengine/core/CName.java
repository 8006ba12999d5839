package com.sellevo.zengine.core;

import com.sellevo.zengine.collection.TMap;

/**
 * An interned name: every CName made from the same string shares one index, so equality and
 * hashing compare indices.
 */
public final class CName {
	private static final TMap<String, Integer> table = new TMap<String, Integer>();

	private final int index;
	private final String name;

	public CName(String name) {
		this.name = name;
		synchronized (table) {
			Integer i = table.get(name);
			if (i == null) {
				i = table.getNum();
				table.set(name, i);
			}
			index = i;
		}
	}

	/**
	 * Registers the built-in names; "None" gets index 0.
	 */
	public static void init() {
		new CName("None");
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CName && ((CName) o).index == index;
	}

	@Override
	public int hashCode() {
		return index;
	}

	@Override
	public String toString() {
		return name;
	}
}
