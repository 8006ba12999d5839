package com.sellevo.zengine.scene2d.tmxmap;

import com.sellevo.zengine.collection.TMap;
import com.sellevo.zengine.scene2d.Actor2;

/**
 * An actor placed on a Tiled map. TmxMapScene fills tmxLayer and tmxProperties, adds and moves the
 * actor, then calls initFromTmxProperties.
 */
public abstract class TmxMapActor2D extends Actor2 {

	/** The Layer property of the object layer. */
	public float tmxLayer;
	public final TMap<String, TmxMapActorProperty> tmxProperties = new TMap<String, TmxMapActorProperty>();

	/** Reads the actor's settings from tmxProperties. */
	public abstract void initFromTmxProperties();
}
