package com.sellevo.zengine.collection;

import java.util.ArrayDeque;

/**
 * First-in first-out queue (unlike TArray.pop, which takes the last item).
 */
public class TQueue<T>
{
	private final ArrayDeque<T> items = new ArrayDeque<T>();

	public void push(final T item)
	{
		items.addLast(item);
	}

	/**
	 * @return the oldest item, removed, or null if empty
	 */
	public T pop()
	{
		return items.pollFirst();
	}

	public boolean isEmpty()
	{
		return items.isEmpty();
	}

	public void empty()
	{
		items.clear();
	}
}
