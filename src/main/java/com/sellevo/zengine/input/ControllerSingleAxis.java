package com.sellevo.zengine.input;

/**
 * One analog axis. Values within the dead zone are stored as 0.
 */
public class ControllerSingleAxis {
	private float value;
	private float deadZone;

	public void setDeadZone(float deadZone) {
		this.deadZone = deadZone;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = Math.abs(value) < deadZone ? 0f : value;
	}
}
