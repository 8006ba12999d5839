package com.sellevo.zengine.input;

import android.view.KeyEvent;

import com.sellevo.zengine.core.Z;

/**
 * Maps Android key codes to engine key ids and sends them as message 1002 to the input handlers.
 */
public class AndroidKeyboard extends Keyboard {

	/**
	 * Returns true only for mapped keys, so the others keep their Android default.
	 */
	public boolean processEvent(int keyCode, KeyEvent event) {
		int keyId;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			keyId = 606;
			break;
		case KeyEvent.KEYCODE_ESCAPE:
			keyId = 51;
			break;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			keyId = 50;
			break;
		case KeyEvent.KEYCODE_SPACE:
			keyId = 53;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			keyId = 90;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			keyId = 91;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			keyId = 92;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			keyId = 93;
			break;
		default:
			return false;
		}
		Controller.ButtonState state = event.getAction() == KeyEvent.ACTION_UP ? Controller.ButtonState.Released
				: Controller.ButtonState.Pressed;
		Z.engine.sendMessage(1002, this, Z.input.inputMessageHandler,
				new KeyMessageBody((long) Z.engine.getNow(), keyId, state, event.getRepeatCount() > 0));
		return true;
	}
}
