/*
 * Base implementation of Controller that keeps state arrays for buttons, single axes, dual axes
 * and POV hats, sized by the constructor counts, and turns each state update into an engine
 * message. The on...Update methods store the new value and post a message body stamped with engine
 * time and device id to the input manager's message handler. Axis and POV updates post only when
 * the value changes. Getters read the stored state and reject out-of-range indices. Connection is
 * a flag toggled by onConnected and onDisconnected, each of which also posts a message.
 */
package com.sellevo.zengine.input;

import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.input.controllers.ControllerAxisMessageBody;
import com.sellevo.zengine.input.controllers.ControllerButtonMessageBody;
import com.sellevo.zengine.input.controllers.ControllerConnectedMessageBody;
import com.sellevo.zengine.input.controllers.ControllerDualAxisMessageBody;
import com.sellevo.zengine.input.controllers.ControllerPovMessageBody;

public class GenericGameController implements Controller {

	protected final ControllerSingleAxis[] singleAxes;
	protected final ControllerDualAxis[] dualAxes;
	/**
	 * Entries start null, not Released, until the first update for that button.
	 */
	protected final ButtonState[] buttonStates;
	protected final PovState[] povStates;
	final String controllerName;
	final int deviceId;
	final String uniqueId;
	protected boolean connected;

	public GenericGameController(String name, int deviceId, String uniqueId,
			int numButtons, int numAxis, int numDualAxis, int numPovs) {
		controllerName = name;
		this.deviceId = deviceId;
		this.uniqueId = uniqueId;
		buttonStates = new ButtonState[numButtons];
		singleAxes = new ControllerSingleAxis[numAxis];
		dualAxes = new ControllerDualAxis[numDualAxis];
		povStates = new PovState[numPovs];
		for (int i = 0; i < numAxis; i++) {
			singleAxes[i] = new ControllerSingleAxis();
			// Every axis starts with a dead zone of 0.15; setSingleAxisDeadZone and
			// setDualAxisDeadZone change it per axis.
			singleAxes[i].setDeadZone(15F / 100F);
		}
		for (int i = 0; i < numDualAxis; i++) {
			dualAxes[i] = new ControllerDualAxis();
			dualAxes[i].setDeadZone(15F / 100F, 15F / 100F);
		}
		for (int i = 0; i < numPovs; i++) {
			// POV hats start centered, unlike buttons.
			povStates[i] = PovState.Center;
		}
	}

	@Override
	public String getControllerName() {
		return controllerName;
	}

	@Override
	public String getUniqueId() {
		return uniqueId;
	}

	@Override
	public int getNumButtons() {
		return buttonStates.length;
	}

	@Override
	public int getNumSingleAxis() {
		return singleAxes.length;
	}

	@Override
	public int getNumDualAxis() {
		return dualAxes.length;
	}

	@Override
	public int getNumPovs() {
		return povStates.length;
	}

	@Override
	public void onConnected() {
		connected = true;
		ControllerConnectedMessageBody connMsgBody = new ControllerConnectedMessageBody(
				(long) Z.engine.getNow(), deviceId, true);
		Z.engine.sendMessage(1006, this,
				Z.input.inputMessageHandler, connMsgBody);
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	public void onDisconnected() {
		connected = false;
		ControllerConnectedMessageBody disconnMsgBody = new ControllerConnectedMessageBody(
				(long) Z.engine.getNow(), deviceId, false);
		Z.engine.sendMessage(1006, this,
				Z.input.inputMessageHandler, disconnMsgBody);
	}

	@Override
	public boolean onButtonUpdate(int index, ButtonState state) {
		boolean result = false;
		// -1 marks an unmapped button, as AndroidX360Pad passes for key codes missing from its
		// map; it is ignored and false is returned. Other out-of-range indices throw
		// ArrayIndexOutOfBoundsException.
		if (index != -1) {
			result = true;
			ControllerButtonMessageBody message = new ControllerButtonMessageBody(
					(long) Z.engine.getNow(), deviceId, index, state,
					buttonStates[index] == state);
			Z.engine.sendMessage(1003, this,
					Z.input.inputMessageHandler, message);
			// Stored after the message is built so the comparison above sees the previous state.
			buttonStates[index] = state;
		}
		return result;
	}

	@Override
	public boolean onSingleAxisUpdate(int index, float value) {
		boolean result = false;
		// Exact float comparison against getValue, so any change, however small, posts a message;
		// an unchanged value returns false. The index is not range-checked.
		if (singleAxes[index].getValue() != value) {
			singleAxes[index].setValue(value);
			ControllerAxisMessageBody message = new ControllerAxisMessageBody(
					(long) Z.engine.getNow(), deviceId, index, value);
			Z.engine.sendMessage(1004, this,
					Z.input.inputMessageHandler, message);
			result = true;
		}
		return result;
	}

	@Override
	public boolean onDualAxisUpdate(int index, float valueX, float valueY) {
		boolean result = false;
		// A change in either component is enough; the message carries a new Vector2 holding the
		// raw values passed in.
		if (dualAxes[index].getValue().x != valueX
				|| dualAxes[index].getValue().y != valueY) {
			dualAxes[index].setValue(valueX, valueY);
			ControllerDualAxisMessageBody message = new ControllerDualAxisMessageBody(
					(long) Z.engine.getNow(), deviceId, index, new Vector2(valueX,
							valueY));
			Z.engine.sendMessage(1005, this,
					Z.input.inputMessageHandler, message);
			result = true;
		}
		return result;
	}

	@Override
	public boolean onPovUpdate(int index, PovState state) {
		// Only changes are stored and sent, and only they return true.
		if (povStates[index] != state) {
			ControllerPovMessageBody message = new ControllerPovMessageBody(
					(long) Z.engine.getNow(), deviceId, index, state,
					povStates[index] == state);
			Z.engine.sendMessage(1007, this,
					Z.input.inputMessageHandler, message);
			povStates[index] = state;
			return true;
		}
		return false;
	}

	@Override
	public Vector2 getDualAxis(int axisId) {
		// Bounds are checked here, unlike in the update methods, and the exception message names
		// the bad parameter.
		if (axisId < 0 || axisId >= dualAxes.length) {
			throw new IndexOutOfBoundsException("axisId");
		}
		return dualAxes[axisId].getValue();
	}

	@Override
	public void setDualAxisDeadZone(int axisId, float deadZoneX, float deadZoneY) {
		if (axisId < 0 || axisId >= dualAxes.length) {
			throw new IndexOutOfBoundsException("axisId");
		}
		dualAxes[axisId].setDeadZone(deadZoneX, deadZoneY);
	}

	@Override
	public float getSingleAxis(int axisId) {
		if (axisId < 0 || axisId >= singleAxes.length) {
			throw new IndexOutOfBoundsException("axisId");
		}
		return singleAxes[axisId].getValue();
	}

	@Override
	public void setSingleAxisDeadZone(int axisId, float deadZone) {
		if (axisId < 0 || axisId >= singleAxes.length) {
			throw new IndexOutOfBoundsException("axisId");
		}
		singleAxes[axisId].setDeadZone(deadZone);
	}

	@Override
	public ButtonState getButtonState(int buttonId) {
		if (buttonId < 0 || buttonId >= buttonStates.length) {
			throw new IndexOutOfBoundsException("buttonId");
		}
		return buttonStates[buttonId];
	}

	@Override
	public int getDeviceId() {
		return deviceId;
	}

	@Override
	public PovState getPovState(int povId) {
		if (povId < 0 || povId >= povStates.length) {
			throw new IndexOutOfBoundsException("povId");
		}
		return povStates[povId];
	} 
}
