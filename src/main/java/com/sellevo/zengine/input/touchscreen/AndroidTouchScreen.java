package com.sellevo.zengine.input.touchscreen;

import android.view.MotionEvent;

import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.input.TouchMessageBody.TouchType;
import com.sellevo.zengine.input.TouchScreen;

/**
 * Touch screen fed by the GL view's MotionEvents, on the Android UI thread.
 */
public class AndroidTouchScreen extends TouchScreen {

	private float scaleX, scaleY, top;

	/**
	 * Each pointer of the event is turned from view pixels into preferred units the way
	 * Viewport2D.setViewport maps them the other way: scaled by the game viewport size over the
	 * preferred size, and with the game drawn from the GL origin (bottom-left) up, so its top edge
	 * lies at view height minus game height. The renderer centres the game rect in the view, so
	 * that gap is twice the rect's y.
	 */
	public boolean onTouchEvent(MotionEvent e) {
		Rect r = Z.renderer.getGameViewportRect();
		scaleX = r.width / Z.renderer.getPreferredWidth();
		scaleY = r.height / Z.renderer.getPreferredHeight();
		top = 2 * r.y;
		int index = e.getActionIndex();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			send(e, index, TouchType.JustPressed);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			send(e, index, TouchType.JustReleased);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_CANCEL:
			for (int i = 0; i < e.getPointerCount(); i++) {
				send(e, i, e.getActionMasked() == MotionEvent.ACTION_MOVE ? TouchType.MovingHover : TouchType.JustReleased);
			}
			break;
		}
		return true;
	}

	private void send(MotionEvent e, int index, TouchType type) {
		touch(e.getPointerId(index), type, e.getX(index) / scaleX, (e.getY(index) - top) / scaleY);
	}
}
