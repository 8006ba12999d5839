/*
 * Checks the engine's TMap, TQueue and TArray: map set, get and iteration, first-in first-out
 * popping, and array growth with identity and equality lookups.
 */
package com.sellevo.zengine.collection;

import static org.junit.Assert.*;

import org.junit.Test;

public class TMapTest
{
	@Test
	public void mapRules()
	{
		final TMap<Float, String> m = new TMap<Float, String>();
		// set returns the previous value, null for a new key.
		assertNull(m.set(1.5f, "a"));
		assertEquals("a", m.set(1.5f, "b"));
		m.set(2f, "c");
		// A separately boxed 1.5f finds the entry, so keys match by equals.
		assertEquals("b", m.get(Float.valueOf(1.5f)));
		assertNull(m.get(3f));
		assertTrue(m.containsKey(2f));
		assertEquals(2, m.getNum());
		assertEquals(2, m.keys().toArray().getNum());
		int n = 0;
		// Two nested loops over values count 2 × 2 = 4, so each values() call iterates on its own.
		for (final String outer : m.values())
			for (final String inner : m.values())
				n++;
		assertEquals(4, n);
		String s = "";
		for (final TMap.Entry<Float, String> e : m.entries())
			s += e.key + "=" + e.value + ";";
		// Entry order is not checked, only that both pairs appear.
		assertTrue(s.contains("1.5=b;") && s.contains("2.0=c;"));
		m.empty();
		assertEquals(0, m.getNum());
	}

	@Test
	public void queueIsFifo()
	{
		final TQueue<Integer> q = new TQueue<Integer>();
		q.push(1);
		q.push(2);
		q.push(3);
		assertEquals(Integer.valueOf(1), q.pop());
		assertEquals(Integer.valueOf(2), q.pop());
		q.empty();
		assertTrue(q.isEmpty());
		assertNull(q.pop());
	}

	@Test
	public void arrayInsertsGrowAndIdentityIgnoresEqualItems()
	{
		final TArray<String> a = new TArray<String>();
		// 32 nulls, then "x" at index 32 grows past them and "b" lands at 33; with identity true
		// an equal but separate "b" is neither found nor removed, with false it is found at 33.
		a.insertItems(new String[32], 0);
		a.insertItems(new String[] {"x"}, 32);
		assertEquals("x", a.last());
		final String b = new String("b");
		a.addItem(b);
		final String equal = new String("b");
		assertEquals(-1, a.findItemIndex(equal, true));
		assertFalse(a.removeItem(equal, true));
		assertEquals(33, a.findItemIndex(equal, false));
	}
}
