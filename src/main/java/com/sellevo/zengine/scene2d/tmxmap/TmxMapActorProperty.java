package com.sellevo.zengine.scene2d.tmxmap;

/** A typed value from a tmx property: "b:" Boolean, "s:" String, "d:" Float, "v:x,y" Vector2. */
public class TmxMapActorProperty {

	public enum Type {
		Boolean, String, Float, Vector2
	}

	public final String name;
	public final Type type;
	public final Object value;

	public TmxMapActorProperty(String name, Type type, Object value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}
}
