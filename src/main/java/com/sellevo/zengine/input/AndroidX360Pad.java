/*
 * Maps an X-Box 360 pad on Android onto the X360Pad layout: key codes go through a static table to
 * button indices, and generic motion events become two trigger updates and two stick updates.
 */
package com.sellevo.zengine.input;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sellevo.zengine.collection.gdx.IntIntMap;
import com.sellevo.zengine.input.controllers.X360Pad;

public class AndroidX360Pad extends X360Pad implements GenericMotionEventListener {

	private final static IntIntMap buttonsMap = new IntIntMap();

	static {
		buttonsMap.put(KeyEvent.KEYCODE_BUTTON_A, BUTTON_A);
		buttonsMap.put(KeyEvent.KEYCODE_BUTTON_B, BUTTON_B);
		buttonsMap.put(KeyEvent.KEYCODE_BUTTON_X, BUTTON_X);
		buttonsMap.put(KeyEvent.KEYCODE_BUTTON_Y, BUTTON_Y);
		buttonsMap.put(KeyEvent.KEYCODE_BUTTON_L1, BUTTON_L1);
		buttonsMap.put(KeyEvent.KEYCODE_BUTTON_R1, BUTTON_R1);
		buttonsMap.put(KeyEvent.KEYCODE_BUTTON_THUMBR, BUTTON_THUMBR);
		buttonsMap.put(KeyEvent.KEYCODE_BUTTON_THUMBL, BUTTON_THUMBL);
		buttonsMap.put(KeyEvent.KEYCODE_BUTTON_START, BUTTON_START);
		buttonsMap.put(KeyEvent.KEYCODE_BUTTON_SELECT, BUTTON_BACK);
	}

	public AndroidX360Pad(int deviceId, String descriptor) {
		super(deviceId, descriptor);
	}

	@Override
	public boolean onButtonUpdate(int androidButton, ButtonState state) {
		// A key code absent from the table becomes -1, which the base update ignores, returning
		// false.
		return super.onButtonUpdate(buttonsMap.get(androidButton, -1), state);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		onSingleAxisUpdate(TRIGGER_LEFT, event.getAxisValue(MotionEvent.AXIS_LTRIGGER));
		onSingleAxisUpdate(TRIGGER_RIGHT, event.getAxisValue(MotionEvent.AXIS_RTRIGGER));
		onDualAxisUpdate(STICK_LEFT, event.getX(),
				event.getY());
		onDualAxisUpdate(STICK_RIGHT, event.getAxisValue(MotionEvent.AXIS_Z),
				event.getAxisValue(MotionEvent.AXIS_RZ));
		return true;
	}
}
