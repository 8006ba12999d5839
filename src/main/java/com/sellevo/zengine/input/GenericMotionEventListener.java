/*
 * Callback for Android generic motion events; returning true reports handling.
 */
package com.sellevo.zengine.input;

import android.view.MotionEvent;

public interface GenericMotionEventListener {

	boolean onGenericMotionEvent(MotionEvent event);
}
