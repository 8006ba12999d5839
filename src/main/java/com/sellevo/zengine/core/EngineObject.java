package com.sellevo.zengine.core;

import com.sellevo.zengine.collection.TMap;
import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.core.exceptions.EngineBadArgumentException;
import com.sellevo.zengine.core.exceptions.EngineRuntimeException;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Base of engine objects. Objects are made with {@link #newObject} (or plain new) and ended with
 * {@link #removeObject}, which also removes the EngineObjects held in their properties.
 */
public class EngineObject {
	protected final long flags;
	private TMap<CName, EOP_Object<?>> properties;

	public EngineObject() {
		this(0L);
	}

	public EngineObject(long flags) {
		this.flags = flags;
	}

	public static void staticInit() {
		EngineClass.registerNativeClass(EngineObject.class);
	}

	/**
	 * Makes a c with the first constructor whose parameter types accept ctorArgs (primitive
	 * parameters take their boxed values). Non-public classes and constructors are allowed.
	 */
	public static <T extends EngineObject> T newObject(Class<T> c, Object... ctorArgs) {
		return c.cast(construct(c, ctorArgs));
	}

	public static void removeObject(EngineObject o) {
		o.onUnregister();
		if (o.properties != null) {
			for (EOP_Object<?> p : o.properties.values()) {
				if (p.get() instanceof EngineObject) {
					removeObject((EngineObject) p.get());
				}
			}
		}
	}

	/**
	 * Called by removeObject.
	 */
	protected void onUnregister() {
	}

	/**
	 * Sets the object up from a config node.
	 */
	public void set(Config config) {
	}

	/**
	 * Makes a property holding a new c (through newObject when c is an EngineObject, else through
	 * its no-arg constructor). It is removed with this object.
	 */
	protected <T> EOP_Object<T> newPropertyObject(Class<T> c, CName name) {
		EOP_Object<T> p = new EOP_Object<T>(c.cast(construct(c)));
		if (properties == null) {
			properties = new TMap<CName, EOP_Object<?>>();
		}
		properties.set(name, p);
		return p;
	}

	private static Object construct(Class<?> c, Object... args) {
		for (Constructor<?> ctor : c.getDeclaredConstructors()) {
			Class<?>[] types = ctor.getParameterTypes();
			if (types.length != args.length) {
				continue;
			}
			boolean match = true;
			for (int i = 0; i < types.length && match; i++) {
				if (args[i] == null) {
					match = !types[i].isPrimitive();
				} else {
					// The default element of a primitive array gives the wrapper class.
					Class<?> t = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0).getClass() : types[i];
					match = t.isInstance(args[i]);
				}
			}
			if (match) {
				try {
					ctor.setAccessible(true);
					return ctor.newInstance(args);
				} catch (InvocationTargetException e) {
					if (e.getCause() instanceof RuntimeException) {
						throw (RuntimeException) e.getCause();
					}
					throw new EngineRuntimeException("Cannot create " + c.getName(), e.getCause());
				} catch (ReflectiveOperationException e) {
					throw new EngineRuntimeException("Cannot create " + c.getName(), e);
				}
			}
		}
		throw new EngineBadArgumentException("ctorArgs:no constructor of " + c.getName() + " accepts them");
	}
}
