/*
 * Turns a registered class name into a new actor by looking up its EngineClass and creating it
 * through EngineObject.newObject.
 */
package com.sellevo.zengine.scene2d;

import com.sellevo.zengine.core.CName;
import com.sellevo.zengine.core.EngineClass;
import com.sellevo.zengine.core.EngineObject;
import com.sellevo.zengine.core.exceptions.EngineRuntimeException;

public class A2Factory {

	/** Builds an actor of the class registered with EngineClass under name. */
	public static Actor2 buildActor2D(String name) {
		EngineClass engineClass = EngineClass.getClassByName(new CName(name));
		// An unregistered name fails here with the name in the message.
		if (engineClass == null) throw new EngineRuntimeException("Unknown actor class: " + name);
		return (Actor2) EngineObject.newObject(engineClass.getJavaClass());
	}
}
