package com.sellevo.zengine.input;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sellevo.zengine.collection.gdx.IntIntMap;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.input.controllers.OuyaPad;

/**
 * Maps Android key codes to this pad's button indices and joystick axes to its single and dual
 * axes.
 */
public class AndroidOuyaPad extends OuyaPad implements GenericMotionEventListener {

	/**
	 * Key code to button index. THUMBL and THUMBR map to 7 and 6, the reverse of their listed
	 * order.
	 */
	private final static IntIntMap buttonsMap = new IntIntMap();

	static {
		buttonsMap.put(KeyEvent.KEYCODE_BUTTON_A, 0);
		buttonsMap.put(KeyEvent.KEYCODE_BUTTON_X, 1);
		buttonsMap.put(KeyEvent.KEYCODE_BUTTON_Y, 2);
		buttonsMap.put(KeyEvent.KEYCODE_BUTTON_B, 3);
		buttonsMap.put(KeyEvent.KEYCODE_BUTTON_L1, 4);
		buttonsMap.put(KeyEvent.KEYCODE_BUTTON_R1, 5);
		buttonsMap.put(KeyEvent.KEYCODE_BUTTON_THUMBL, 7);
		buttonsMap.put(KeyEvent.KEYCODE_BUTTON_THUMBR, 6);
		buttonsMap.put(KeyEvent.KEYCODE_DPAD_UP, 8);
		buttonsMap.put(KeyEvent.KEYCODE_DPAD_DOWN, 9);
		buttonsMap.put(KeyEvent.KEYCODE_DPAD_LEFT, 10);
		buttonsMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, 11);
		buttonsMap.put(KeyEvent.KEYCODE_MENU, 12);
	}

	public AndroidOuyaPad(int deviceId, String descriptor) {
		super(deviceId, descriptor);
	}

	@Override
	public boolean onButtonUpdate(int androidButton, ButtonState state) {
		boolean result = false;
		// -1 is the lookup default for key codes that are not pad buttons. Those return false so
		// the caller can hand the key on.
		int button = buttonsMap.get(androidButton, -1);
		if (button != -1) {
			switch(button) {
			// Button 0 also sends a key message. It is built before super.onButtonUpdate, so
			// buttonStates[0] still holds the old state and the last argument marks a repeat.
			case 0: {
				KeyMessageBody message = new KeyMessageBody(
						(long) Z.engine.getNow(), 50, state, buttonStates[0] == state);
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
			// Circular dead zone of radius 0.25, with both components zeroed together. Example:
			// (0.2, 0.1) gives 0.05 < 0.0625 and is zeroed, while (0.2, 0.2) gives 0.08 and
			// passes.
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

			onSingleAxisUpdate(0, L2);
			onSingleAxisUpdate(1, R2);
			onDualAxisUpdate(0, LS_X, LS_Y);
			onDualAxisUpdate(1, RS_X, RS_Y);
		}
		// Returns true even when the source is not a joystick, so the event counts as consumed
		// either way.
		return true;
	}
}
