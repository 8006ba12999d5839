package com.sellevo.zengine.input;

import com.sellevo.zengine.core.EngineMessageBody;

/**
 * Message 1002: an engine key id with its state. isRepeat means the state repeats the previous
 * event of the same key.
 */
public class KeyMessageBody extends EngineMessageBody {
	private final int keyId;
	private final Controller.ButtonState keyState;
	private final boolean isRepeat;

	public KeyMessageBody(long timeStamp, int keyId, Controller.ButtonState keyState, boolean isRepeat) {
		super(timeStamp);
		this.keyId = keyId;
		this.keyState = keyState;
		this.isRepeat = isRepeat;
	}

	public int getKeyId() {
		return keyId;
	}

	public Controller.ButtonState getKeyState() {
		return keyState;
	}

	public boolean isRepeat() {
		return isRepeat;
	}
}
