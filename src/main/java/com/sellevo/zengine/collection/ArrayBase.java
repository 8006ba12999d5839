package com.sellevo.zengine.collection;

import com.sellevo.zengine.core.exceptions.EngineBadArgumentException;
import com.sellevo.zengine.core.exceptions.EngineRuntimeException;

import java.util.Arrays;

/**
 * This class is used as a base for all dynamic arrays.
 */
public class ArrayBase<T>
{
	/**
	 * Lower bound on capacity. Every allocation, including realloc(0) and shrink() of an empty
	 * array, leaves at least this many slots.
	 */
	private static final int MIN_SIZE = 32;

	/** Number of elements in the array. */
	int            arrayNum = 0;

	/** Array size. */
	int            arrayMax;

	/** Array data. */
	T[]            data;

	boolean        preserveOrder;
	boolean        autoShrinkable;

	/**
	 * Resize the array.
	 * 
	 * @param newSize new number of elements
	 */
	@SuppressWarnings("unchecked")
	protected void realloc(final int newSize)
	{
		// Only the first min(new, old) slots are copied, so shrinking below arrayNum drops
		// trailing elements.
		arrayMax = Math.max(newSize, MIN_SIZE);
		if (data != null)
		{
			final T[] oldData = data;
			data = (T[]) new Object[arrayMax];
			System.arraycopy(oldData, 0, data, 0, Math.min(arrayMax, oldData.length));
		}
		else
		{
			data = (T[]) new Object[arrayMax];
		}
	}

	/**
	 * Default constructor.
	 */
	protected ArrayBase()
	{
		this(MIN_SIZE);
	}

	/**
	 * Constructor.
	 * 
	 * @param num initial number of elements
	 */

	@SuppressWarnings("unchecked")
	protected ArrayBase(final int num)
	{
		arrayMax = Math.max(num, MIN_SIZE);
		data = (T[]) new Object[arrayMax];
		preserveOrder = true;
		autoShrinkable = true;
	}

	/**
	 * 
	 * @return actual elementary data array. The means you can modify the data as
	 *         you wish. Any changes to data will effect the array.
	 */
	public T[] getData()
	{
		// This is the live backing array, so its length is the capacity, not getNum(). Any realloc
		// swaps in a new array, and a held reference then stops tracking this object.
		return this.data;
	}

	/**
	 * 
	 * @param i
	 * @return true if i not exceeded actual array size. Deleted or nulled elements
	 *         are included and marked as valid.
	 */
	public boolean isValidIndex(final int i)
	{
		return 0 <= i && i < arrayNum;
	}

	/** @return Number of elements in the array. */
	public int getNum()
	{
		return arrayNum;
	}

	/**
	 * Reserve space for 'count' more elements.
	 * 
	 * @param index index starting at which to insert elements.
	 * @param count number of elements to insert at 'index'.
	 */
	public void insert(final int index, final int count)
	{
		if (index < 0 || index > arrayNum)
		{
			throw new EngineRuntimeException("invalid index");
		}
		if (count < 0)
		{
			throw new EngineRuntimeException("invalid count");
		}
		final int oldNum = arrayNum;
		// The count is raised first and checked after. On growth the new capacity is about 11/8 of
		// the new count plus 32, e.g. 40 becomes 40 + 15 + 32 = 87.
		if ((arrayNum += count) > data.length)
		{
			this.realloc(arrayNum + (arrayNum * 3 / 8) + MIN_SIZE);
		}
		// In unordered mode a single insert moves the element at index to the new last slot
		// instead of shifting the tail.
		if (count == 1 && !preserveOrder)
		{
			this.data[arrayNum - 1] = this.data[index];
		}
		else
		{
			// Shifts the tail right by count. Slots index to index+count-1 keep stale values until
			// the caller overwrites them, as insertNulled does.
			System.arraycopy(this.data, index, this.data, index + count, oldNum - index);
		}
	}

	/**
	 * Insert 1 element at 'index'.
	 * 
	 * @param index
	 */
	public void insert(final int index)
	{
		insert(index, 1);
	}

	/**
	 * Inserts count nulls starting at index.
	 * 
	 * @param index
	 * @param count
	 */
	public void insertNulled(final int index, final int count)
	{
		insert(index, count);
		Arrays.fill(data, index, index + count, null);
	}

	/**
	 * Inserts 1 null value at index.
	 * 
	 * @param index
	 */
	public void insertNulled(final int index)
	{
		insertNulled(index, 1);
	}

	/**
	 * Must only be used when you know exactly what you're doing
	 * 
	 * @param count add <code>count</code> elements to array
	 */
	public void add(final int count)
	{
		// A count of zero or less changes nothing. New slots within capacity can still hold
		// references left by earlier removals, so callers must write them.
		if (count > 0 && (arrayNum += count) > arrayMax)
		{
			this.realloc(arrayNum + (arrayNum * 3 / 8) + MIN_SIZE);
		}
	}

	/**
	 * Shrink the allocation to fit the number of elements.
	 */
	public void shrink()
	{
		if (arrayMax != arrayNum)
		{
			this.realloc(arrayNum);
		}
	}

	/**
	 * Remove all elements from the array.
	 * 
	 * @param slack number of elements to reserve.
	 */
	public void empty(final int slack)
	{
		if (slack < 0)
		{
			throw new EngineBadArgumentException("slack:<0");
		}

		arrayNum = 0;
		this.realloc(slack);
	}

	/**
	 * Remove all elements from the array.
	 */
	public void empty()
	{
		empty(arrayMax);
	}

	/**
	 * Swap index items.
	 * 
	 * @param indexA
	 * @param indexB
	 */
	public void swap(final int indexA, final int indexB)
	{
		// Only the upper bound is checked here; a negative index fails at the array access.
		if (indexA >= arrayNum)
		{
			throw new IndexOutOfBoundsException(String.valueOf(indexA));
		}
		if (indexB >= arrayNum)
		{
			throw new IndexOutOfBoundsException(String.valueOf(indexB));
		}
		final T tmp = data[indexA];
		data[indexA] = data[indexB];
		data[indexB] = tmp;
	}

	/**
	 * Remove 'count' elements starting at 'index'.
	 * 
	 * @param index
	 * @param count
	 */
	public void remove(final int index, final int count)
	{
		if (count == 0)
			return;
		else if (index < 0)
		{
			throw new EngineBadArgumentException("index:<0");
		}
		else if (count < 0)
		{
			throw new EngineBadArgumentException("count:<0");
		}

		// In unordered mode the last element fills the gap. This is constant time, but the order
		// changes.
		if (count == 1 && preserveOrder == false)
		{
			--arrayNum;
			if (index != arrayNum)
			{
				data[index] = data[arrayNum];
			}
		}
		else
		{
			System.arraycopy(data, index + count, data, index, arrayNum - index - count);
			arrayNum -= count;
		}

		// Shrinks when the array is under two thirds full or has at least 16384 free slots, but
		// only if more than 64 slots would go or it is empty. E.g. 150 of 300 gives 450 < 600 and
		// 150 free, so capacity drops to 150.
		if (autoShrinkable && ((arrayNum * 3 < arrayMax * 2) || (arrayMax - arrayNum >= 16384))
				&& ((arrayMax - arrayNum > 64) || arrayNum == 0))
		{
			this.realloc(arrayNum);
		}
	}

	/**
	 * Remove the element at 'index'.
	 * 
	 * @param index
	 */
	public void remove(final int index)
	{
		remove(index, 1);
	}
}
