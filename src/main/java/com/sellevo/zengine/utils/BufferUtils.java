package com.sellevo.zengine.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class BufferUtils
{
	/**
	 * @return a direct, native-order buffer of n ints, as GL calls need
	 */
	public static IntBuffer newIntBuffer(final int n)
	{
		return ByteBuffer.allocateDirect(n * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
	}
}
