/*
 * Maps OUYA controller input from Android onto the OuyaPad layout. Key codes are translated
 * through a static table to pad button indices before reaching the base class. Joystick motion
 * events are read axis by axis, with a radial dead zone on both sticks, into trigger and stick
 * updates.
 */
package com.sellevo.zengine.input;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sellevo.zengine.collection.gdx.IntIntMap;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.input.controllers.OuyaPad;

public class AndroidOuyaPad extends OuyaPad implements GenericMotionEventListener {

	private final static IntIntMap buttonsMap = new IntIntMap();

	static {
		buttonsMap.put(KeyEvent.KEYCODE_BUTTON_A, BUTTON_O);
		buttonsMap.put(KeyEvent.KEYCODE_BUTTON_X, BUTTON_U);
		buttonsMap.put(KeyEvent.KEYCODE_BUTTON_Y, BUTTON_Y);
		// Android's B key code maps to BUTTON_A and X maps to BUTTON_U, so the table is not a
		// name-for-name copy.
		buttonsMap.put(KeyEvent.KEYCODE_BUTTON_B, BUTTON_A);
		buttonsMap.put(KeyEvent.KEYCODE_BUTTON_L1, BUTTON_L1);
		buttonsMap.put(KeyEvent.KEYCODE_BUTTON_R1, BUTTON_R1);
		buttonsMap.put(KeyEvent.KEYCODE_BUTTON_THUMBL, BUTTON_THUMBL);
		buttonsMap.put(KeyEvent.KEYCODE_BUTTON_THUMBR, BUTTON_THUMBR);
		buttonsMap.put(KeyEvent.KEYCODE_DPAD_UP, BUTTON_DPAD_UP);
		buttonsMap.put(KeyEvent.KEYCODE_DPAD_DOWN, BUTTON_DPAD_DOWN);
		buttonsMap.put(KeyEvent.KEYCODE_DPAD_LEFT, BUTTON_DPAD_LEFT);
		buttonsMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, BUTTON_DPAD_RIGHT);
		buttonsMap.put(KeyEvent.KEYCODE_MENU, BUTTON_MENU);
	}

	public AndroidOuyaPad(int deviceId, String descriptor) {
		super(deviceId, descriptor);
	}

	@Override
	public boolean onButtonUpdate(int androidButton, ButtonState state) {
		boolean result = false;
		// Unmapped key codes give -1 and the method returns false, leaving only the keyboard
		// result in AndroidInputManager.
		int button = buttonsMap.get(androidButton, -1);
		if (button != -1) {
			switch(button) {
			case BUTTON_O: {
				// Built before super.onButtonUpdate stores the new state, so the last argument
				// compares against the previous state of O.
				KeyMessageBody message = new KeyMessageBody(
						(long) Z.engine.getNow(), 50, state, buttonStates[BUTTON_O] == state);
				Z.engine.sendMessage(1002, this, Z.input.inputMessageHandler, message);
			}
			break;
			}
			super.onButtonUpdate(button, state);
			result = true;
		}
		return result;
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
			float LS_X = event.getAxisValue(MotionEvent.AXIS_X);
			float LS_Y = event.getAxisValue(MotionEvent.AXIS_Y);
			// Radial dead zone of 0.25 per stick: (0.2, 0.1) gives 0.05 < 0.0625 and is zeroed,
			// while (0.2, 0.2) gives 0.08 and passes through.
			if (LS_X * LS_X + LS_Y * LS_Y < 0.25f * 0.25f) {
				LS_X = 0.0f;
				LS_Y = 0.0f;
			}
			float RS_X = event.getAxisValue(MotionEvent.AXIS_Z);
			float RS_Y = event.getAxisValue(MotionEvent.AXIS_RZ);
			if (RS_X * RS_X + RS_Y * RS_Y < 0.25f * 0.25f) {
				RS_X = 0.0f;
				RS_Y = 0.0f;
			}
			float L2 = event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
			float R2 = event.getAxisValue(MotionEvent.AXIS_RTRIGGER);

			onSingleAxisUpdate(LEFT_TRIGGER, L2);
			onSingleAxisUpdate(RIGHT_TRIGGER, R2);
			onDualAxisUpdate(LEFT_STICK, LS_X, LS_Y);
			onDualAxisUpdate(RIGHT_STICK, RS_X, RS_Y);
		}
		// Returns true even for events from non-joystick sources, which are otherwise ignored.
		return true;
	}
}
