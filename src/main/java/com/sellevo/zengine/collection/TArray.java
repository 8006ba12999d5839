package com.sellevo.zengine.collection;

import com.sellevo.zengine.core.exceptions.EngineRuntimeException;
import com.sellevo.zengine.utils.MathUtils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.NoSuchElementException;

/**
 * Template/dynamic array.
 * 
 * Provides more advanced method for array operation.
 */
@SuppressWarnings("unchecked")
public class TArray<T> extends ArrayBase<T> implements java.lang.Iterable<T>
{
	/**
	 * Constructor.
	 * 
	 */
	public TArray()
	{
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param num initial size
	 */
	public TArray(final int num)
	{
		super(num);
	}

	/**
	 * Capacity is max(source count, 32). Elements are shared by reference, not cloned.
	 */
	public TArray(final TArray<T> regularArray)
	{
		super(regularArray.arrayNum);
		System.arraycopy(regularArray.data, 0, this.data, 0, regularArray.arrayNum);
		this.arrayNum = regularArray.arrayNum;
	}

	/**
	 * Access to element.
	 * 
	 * @param index
	 * @return element at index
	 * 
	 * @throws IndexOutOfBoundsException if index is &lt; 0 or &gt;= array.getNum()
	 */
	public T get(final int index)
	{
		if ((index >= arrayNum) || index < 0) throw new IndexOutOfBoundsException(String.valueOf(index));
		return this.data[index];
	}

	/**
	 * Set element.
	 * 
	 * @param index item position
	 * @param item
	 * @throws IndexOutOfBoundsException if index is &lt; 0 or &gt;= array.getNum()
	 */
	public void set(final int index, final T item)
	{
		if ((index >= arrayNum) || index < 0) throw new IndexOutOfBoundsException(String.valueOf(index));
		data[index] = item;
	}

	/**
	 * 
	 * @return element on the top of array
	 */
	public T peek()
	{
		// Returns null both for an empty array and for a null top element.
		return arrayNum > 0 ? data[arrayNum - 1] : null;
	}

	/**
	 * 
	 * @return element on the top of array, then remove from array.
	 */
	public T pop()
	{
		T item = null;
		if (arrayNum > 0)
		{
			item = data[arrayNum - 1];
			// Removing the top can trigger auto-shrink and replace the backing array.
			remove(arrayNum - 1, 1);
		}
		return item;
	}

	/**
	 * 
	 * @param c index back from the top of array
	 * @return element indexed back from the top of array
	 */
	public T last(final int c)
	{
		if (c >= arrayNum) { throw new EngineRuntimeException("index error"); }
		// last(0) is the top element, last(1) the one below it.
		return data[arrayNum - c - 1];
	}

	/**
	 * 
	 * @return element on the top of array
	 */
	public T last()
	{
		return last(0);
	}

	/**
	 * Finds index of specified item.
	 * 
	 * @param item
	 * @param identity if set to true uses == (identity) operator for instead of
	 *                 equals()
	 * @return -1 if not found otherwise returns index
	 */
	public int findItemIndex(final T item, final boolean identity)
	{
		final int num = arrayNum;
		for (int i = 0; i < num; i++)
		{
			// A null item is only found through the identity branch.
			if (identity && data[i] == item)
			{
				return i;
			}
			else if (!identity && data[i] != null && data[i].equals(item))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Checks if array contains specified item.
	 * 
	 * @param item
	 * @param identity if set to true uses == (identity) operator for instead of
	 *                 equals()
	 * @return true if contains, false otherwise.
	 */
	public boolean containsItem(final T item, final boolean identity)
	{
		return findItemIndex(item, identity) != -1;
	}

	/**
	 * Add element to array.
	 * 
	 * @param item element to be added
	 * @return index of recently added item
	 */
	public int addItem(final T item)
	{
		final int index = arrayNum;
		// add(1) may replace the backing array, so the write must come after it.
		add(1);
		data[index] = item;
		return index;
	}

	/**
	 * Add item to array if such doesn't exists.
	 * 
	 * @param item      to be added
	 * @param identity  if set to true uses == (identity) operator for instead of
	 *                  equals()
	 * @return index of added item
	 */
	public int addUniqueItem(final T item, final boolean identity)
	{
		int index = findItemIndex(item, identity);
		if (index == -1) index = addItem(item);
		return index;
	}

	/**
	 * Add items to array.
	 * 
	 * @param regularArray
	 * @param index index of first item
	 * @param count number of items to add
	 * 
	 * 
	 *              <pre>
	 * // example
	 * T[] items = { i1, i2, i3, i4, i5 };
	 * array.addItems(items, 1, 2); // array will receive i2, i3.
	 * </pre>
	 */
	public void addItems(final T[] regularArray, final int index, final int count)
	{
		final int oldNum = arrayNum;
		this.add(count);
		// The source range must lie within regularArray. Capacity has already grown to hold count
		// more elements.
		System.arraycopy(regularArray, index, data, oldNum, count);
	}

	/**
	 * Add items to array.
	 * 
	 * @param array
	 * @param index index of first item
	 * @param count number of items to add
	 * 
	 * 
	 *              <pre>
	 * // example
	 * TArray&lt;T&gt; array1 = new TArray&lt;T&gt;();
	 * array1.addAllItems(new T[] { i1, i2, i3 });
	 * TArray&lt;T&gt; array2 = new TArray&lt;T&gt;();
	 * array2.addItems(array1, 0, 2); //array2 will receive i1, i2.
	 * </pre>
	 */
	public void addItems(final TArray<T> array, final int index, final int count)
	{
		addItems(array.data, index, count);
	}

	/**
	 * Add all items from specified array.
	 * 
	 * @param array
	 * 
	 */
	public void addAllItems(final T[] array)
	{
		addItems(array, 0, array.length);
	}

	/**
	 * Add all items from specified array.
	 * 
	 * @param array
	 * 
	 */
	public void addAllItems(final TArray<T> array)
	{
		addItems(array.data, 0, array.getNum());
	}

	/**
	 * Insert one item in array.
	 * 
	 * Behavior is same as in addItem(item) with only difference, the necessary
	 * elements that follows added item are moved.
	 * 
	 * @param index
	 * @param item
	 */
	public void insertItem(final int index, final T item)
	{
		// Only an existing position is accepted, so index getNum() is rejected; use addItem to
		// append.
		if ((index >= arrayNum) || index < 0) throw new IndexOutOfBoundsException(String.valueOf(index));
		insert(index);
		data[index] = item;
	}

	/**
	 * Inserts specified array.
	 * 
	 * @param otherArray
	 * @param index
	 */
	public void insertItems(final T[] otherArray, final int index)
	{
		insert(index, otherArray.length);
		System.arraycopy(otherArray, 0, data, index, otherArray.length);
	}

	/**
	 * Inserts specified array.
	 * 
	 * @param otherArray
	 * @param index
	 */
	public void insertItems(final TArray<T> otherArray, final int index)
	{
		insertItems(otherArray.data, index);
	}

	/**
	 * Remove all specified items from array.
	 * 
	 * @param item
	 * @param identity if set to true uses == (identity) operator for instead of
	 *                 equals()
	 * @return true if removed something, otherwise false.
	 */
	public boolean removeItem(final T item, final boolean identity)
	{
		final int originalNum = arrayNum;
		for (int i = 0; i < arrayNum; i++)
		{
			if (identity && data[i] == item)
			{
				// Decrementing i re-examines this slot, which now holds the shifted next element,
				// or the former last one in unordered mode.
				remove(i--, 1);
			}
			else if (!identity && data[i] != null && data[i].equals(item))
			{
				remove(i--, 1);
			}
		}
		return originalNum != arrayNum;
	}

	/**
	 * Remove all items from the array for which the given comparable object's
	 * compareTo does not return 0.
	 * 
	 * @param c Comparable instance to compare items with.
	 */
	public void removeAll(final Comparable<T> c)
	{
		// Removes every item whose compareTo is nonzero, keeping only items that compare equal to
		// c.
		final Iterator<T> it = new Iterator<T>(this);
		while (it.hasNext())
		{
			final T t = it.next();
			if (c.compareTo(t) != 0)
			{
				it.remove();
			}
		}
	}

	/**
	 * 
	 * @return true if array doesn't contain elements.
	 */
	public boolean isEmpty()
	{
		return this.arrayNum == 0;
	}

	/**
	 * Reverse array.
	 * 
	 * Makes last index first and first last.
	 */
	public void reverse()
	{
		final int mid = arrayNum / 2;
		for (int i = 0; i < mid; i++)
		{
			swap(i, arrayNum - i - 1);
		}
	}

	/**
	 * Shuffle the array items.
	 */
	public void shuffle()
	{
		for (int i = arrayNum - 1; i >= 0; i--)
		{
			final int ii = MathUtils.rnd(i);
			final T temp = this.data[i];
			data[i] = data[ii];
			data[ii] = temp;
		}
	}

	/**
	 * Sort the array with given comparator.
	 * 
	 * @param <C>         Comparator type
	 * @param comparator  used to compare
	 */
	public <C extends Comparator> void sort(final C comparator)
	{
		// Only the first arrayNum slots are sorted; spare capacity is left untouched.
		Arrays.sort(data, 0, arrayNum, comparator);
	}

	/**
	 * Sort the array with the given comparator.
	 * 
	 * @param <C>        Comparator type
	 * @param fromIndex  the index of the first element (inclusive) to be sorted
	 * @param toIndex    the index of the last element (exclusive) to be sorted
	 * @param comparator used to compare
	 * 
	 */
	public <C extends Comparator> void sort(final int fromIndex, final int toIndex, final C comparator)
	{
		// Arrays.sort checks the range only against the backing array length, so it can reach
		// slots past getNum().
		Arrays.sort(data, fromIndex, toIndex, comparator);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Iterable#iterator()
	 */
	@Override
	public java.util.Iterator<T> iterator()
	{
		// Each call builds a new iterator, so nested loops over this array do not interfere.
		return new Iterator<T>(this);
	}

	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append("[");
		if (arrayNum > 0)
		{
			final int last = arrayNum - 1;
			for (int i = 0; i < last; i++)
			{
				sb.append(this.data[i]);
				sb.append(", ");
			}
			sb.append(this.data[last]);
		}
		sb.append("]");

		return sb.toString();
	}

	/**
	 * Every iterator() call returns the same shared Iterator after a reset. Nested or concurrent
	 * loops over one Iterable therefore disturb each other.
	 */
	public static class Iterable<T> implements java.lang.Iterable<T>
	{
		private Iterator<T> iterator;

		public Iterable(final TArray<T> array)
		{
			iterator = new Iterator<T>(array);
		}

		@Override
		public Iterator<T> iterator()
		{
			iterator.reset();
			return iterator;
		}
	}

	/**
	 * Array Iterator
	 * 
	 * @param <T>
	 */
	public static class Iterator<T> implements java.util.Iterator<T>
	{
		private TArray<T> array;
		private int            index;

		public Iterator(final TArray<T> array)
		{
			this.array = array;
			// -1 means before the first element; next() pre-increments.
			this.index = -1;
		}

		public int getIndex()
		{
			return index;
		}

		public void reset()
		{
			index = -1;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Iterator#hasNext()
		 */
		@Override
		public boolean hasNext()
		{
			// Reads arrayNum live, so removals made through remove() during iteration are taken
			// into account.
			return index < array.arrayNum - 1;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Iterator#next()
		 */
		@Override
		public T next()
		{
			if (index >= array.arrayNum) { throw new NoSuchElementException(String.valueOf(index)); }
			return array.data[++index];
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Iterator#remove()
		 */
		@Override
		public void remove()
		{
			// Must follow next(). Stepping index back makes the next call return the element that
			// moved into this slot.
			array.remove(index--, 1);
		}

	}
}
