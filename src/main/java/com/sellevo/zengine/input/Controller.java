/*
 * Contract for a game controller with numbered buttons, single axes, dual axes and POV hats.
 * Platform code feeds raw updates through the on...Update methods, and the game reads the latest
 * state through the getters.
 */
package com.sellevo.zengine.input;

import com.sellevo.zengine.core.math.Vector2;

public interface Controller {

	public enum ButtonState {
		Released, Pressed
	}

	String getUniqueId();

	String getControllerName();

	int getNumButtons();

	int getNumSingleAxis();

	int getNumDualAxis();

	int getNumPovs();

	boolean isConnected();

	void onConnected();

	void onDisconnected();

	/**
	 * The result tells the caller whether the update was taken; GenericGameController returns
	 * false for index -1.
	 */
	boolean onButtonUpdate(int index, ButtonState state);

	boolean onSingleAxisUpdate(int index, float value);

	boolean onDualAxisUpdate(int index, float valueX, float valueY);

	boolean onPovUpdate(int index, PovState state);

	Vector2 getDualAxis(int axisId);

	void setSingleAxisDeadZone(int axisId, float deadZone);

	void setDualAxisDeadZone(int axisId, float deadZoneX, float deadZoneY);

	float getSingleAxis(int axisId);

	ButtonState getButtonState(int buttonId);

	int getDeviceId();

	PovState getPovState(int povId);

}
