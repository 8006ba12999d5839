package com.sellevo.zengine.core;

import com.sellevo.zengine.collection.TMap;

/**
 * Registry entry for an {@link EngineObject} class, looked up by its simple name.
 */
public class EngineClass {
	private static final TMap<CName, EngineClass> classes = new TMap<CName, EngineClass>();

	private final Class<? extends EngineObject> javaClass;
	public String scriptText;

	private EngineClass(Class<? extends EngineObject> javaClass) {
		this.javaClass = javaClass;
	}

	public Class<? extends EngineObject> getJavaClass() {
		return javaClass;
	}

	/**
	 * Registers a class under its simple name. Registering it again keeps the first entry.
	 */
	public static void registerNativeClass(Class<? extends EngineObject> c) {
		CName name = new CName(c.getSimpleName());
		synchronized (classes) {
			if (!classes.containsKey(name)) {
				classes.set(name, new EngineClass(c));
			}
		}
	}

	/**
	 * @return the class registered under name, or null.
	 */
	public static EngineClass getClassByName(CName name) {
		synchronized (classes) {
			return classes.get(name);
		}
	}
}
