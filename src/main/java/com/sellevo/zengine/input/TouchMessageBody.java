package com.sellevo.zengine.input;

import com.sellevo.zengine.core.EngineMessageBody;
import com.sellevo.zengine.core.math.Vector2;

/**
 * One pointer event for one region handler. The local point is the handler's own vector: it is
 * relative to the region's top-left corner, in viewport units, and is never pooled.
 */
public class TouchMessageBody extends EngineMessageBody {

	public enum TouchType {
		JustPressed, MovingHover, JustReleased
	}

	private final TouchType type;
	private final int id;
	private final Vector2 localPoint;

	public TouchMessageBody(long timeStamp, TouchType type, int id, Vector2 localPoint) {
		super(timeStamp);
		this.type = type;
		this.id = id;
		this.localPoint = localPoint;
	}

	public TouchType getType() {
		return type;
	}

	/** The Android pointer id. */
	public int getId() {
		return id;
	}

	public Vector2 getLocalPoint() {
		return localPoint;
	}
}
