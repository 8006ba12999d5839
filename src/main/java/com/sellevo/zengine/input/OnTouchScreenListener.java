/*
 * Listener for single touches that also decides whether to follow exits.
 */
package com.sellevo.zengine.input;

public interface OnTouchScreenListener {

	void onSingleTouch(TouchMessageBody event);

	boolean keepListeningAfterExit();
}
