package com.sellevo.zengine.input;

import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.graphics2d.Viewport2D;

/**
 * A rectangle of a viewport, given as fractions (0..1) of the viewport's screen size. It is fixed
 * when the handler registers.
 */
public class TouchRegion {
	private final Viewport2D vp;
	private final Rect rect;

	public TouchRegion(Viewport2D vp, Rect fractionRect) {
		this.vp = vp;
		this.rect = fractionRect;
	}

	public static TouchRegion createFullViewportTouchRegion(Viewport2D vp) {
		return new TouchRegion(vp, new Rect(0, 0, 1, 1));
	}

	/**
	 * The region in absolute preferred units (top-left origin).
	 */
	public Rect getScreenRect() {
		return new Rect(vp.getScreenX() + rect.x * vp.getScreenWidth(),
				vp.getScreenY() + rect.y * vp.getScreenHeight(),
				rect.width * vp.getScreenWidth(), rect.height * vp.getScreenHeight());
	}
}
