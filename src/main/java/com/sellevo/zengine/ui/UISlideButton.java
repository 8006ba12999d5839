/*
 * Replaces the inherited drawer with a plain ImageDrawer; its tick, draw, size and focus overrides
 * do nothing.
 */
package com.sellevo.zengine.ui;

import com.sellevo.zengine.graphics2d.ImageDrawer;
import com.sellevo.zengine.graphics2d.Viewport2D;

public class UISlideButton extends UIButton {
	public UISlideButton(UI ui) {
		super(ui);
		drawer = new ImageDrawer();
	}

	@Override
	public void tick(float deltaSeconds) {

	}

	@Override
	public void draw(Viewport2D vp, float layer) {

	}

	@Override
	protected void updateSize() {

	}

	@Override
	public void setAsFocus(boolean isFocus) {
	}
}
