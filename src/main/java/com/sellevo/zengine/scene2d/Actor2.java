package com.sellevo.zengine.scene2d;

import com.sellevo.zengine.core.EngineObject;
import com.sellevo.zengine.core.ITickeable;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics2d.Viewport2D;

/**
 * Something that lives in a Scene2: the scene draws and ticks it. Subclasses give draw and tick.
 */
public abstract class Actor2 extends EngineObject implements Viewport2D.IRenderable2D, ITickeable {

	public final Vector2 position = new Vector2();

	public void moveTo(float x, float y) {
		position.set(x, y);
	}
}
