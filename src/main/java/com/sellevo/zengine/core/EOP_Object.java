package com.sellevo.zengine.core;

/**
 * A property of an {@link EngineObject} holding one value; see EngineObject.newPropertyObject.
 */
public class EOP_Object<T> {
	private final T value;

	public EOP_Object(T value) {
		this.value = value;
	}

	public T get() {
		return value;
	}
}
