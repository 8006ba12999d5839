package com.sellevo.zengine.input;

import com.sellevo.zengine.core.math.Vector2;

/**
 * A stick. Each component within its own dead zone is stored as 0.
 */
public class ControllerDualAxis {
	private final Vector2 value = new Vector2();
	private float deadZoneX;
	private float deadZoneY;

	public void setDeadZone(float deadZoneX, float deadZoneY) {
		this.deadZoneX = deadZoneX;
		this.deadZoneY = deadZoneY;
	}

	public Vector2 getValue() {
		return value;
	}

	public void setValue(float x, float y) {
		value.set(Math.abs(x) < deadZoneX ? 0f : x, Math.abs(y) < deadZoneY ? 0f : y);
	}
}
