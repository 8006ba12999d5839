package com.sellevo.zengine.collection;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Hash map keyed by equals. Iteration order is unspecified; each keys()/values()/entries() call
 * gives a fresh iterable, so loops may nest.
 */
public class TMap<K, V>
{
	private final HashMap<K, V> map = new HashMap<K, V>();

	public static class Entry<K, V>
	{
		public K key;
		public V value;
	}

	/**
	 * Iterable keys that can also be copied into a TArray.
	 */
	public class Keys implements Iterable<K>
	{
		@Override
		public Iterator<K> iterator()
		{
			return map.keySet().iterator();
		}

		public TArray<K> toArray()
		{
			TArray<K> a = new TArray<K>(map.size());
			for (final K k : map.keySet())
				a.addItem(k);
			return a;
		}
	}

	/**
	 * @return value for key, or null if absent
	 */
	public V get(final K key)
	{
		return map.get(key);
	}

	/**
	 * @return the previous value for key, or null
	 */
	public V set(final K key, final V value)
	{
		return map.put(key, value);
	}

	public boolean containsKey(final K key)
	{
		return map.containsKey(key);
	}

	public int getNum()
	{
		return map.size();
	}

	public void empty()
	{
		map.clear();
	}

	public Keys keys()
	{
		return new Keys();
	}

	public Iterable<V> values()
	{
		return map.values();
	}

	/**
	 * The Entry objects are snapshots: assigning entry.value does not change the map.
	 */
	public Iterable<Entry<K, V>> entries()
	{
		return new Iterable<Entry<K, V>>()
		{
			@Override
			public Iterator<Entry<K, V>> iterator()
			{
				final Iterator<java.util.Map.Entry<K, V>> it = map.entrySet().iterator();
				return new Iterator<Entry<K, V>>()
				{
					@Override
					public boolean hasNext()
					{
						return it.hasNext();
					}

					@Override
					public Entry<K, V> next()
					{
						final java.util.Map.Entry<K, V> e = it.next();
						final Entry<K, V> r = new Entry<K, V>();
						r.key = e.getKey();
						r.value = e.getValue();
						return r;
					}
				};
			}
		};
	}
}
