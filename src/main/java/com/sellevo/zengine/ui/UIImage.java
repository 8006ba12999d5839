/*
 * Shows a texture region as a UI element. Its size is the region's absolute size times the drawer
 * scale, and it is drawn centred on its Center anchor point.
 */
package com.sellevo.zengine.ui;

import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.core.EngineObject;
import com.sellevo.zengine.core.exceptions.EngineBadArgumentException;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics2d.ImageDrawer;
import com.sellevo.zengine.graphics2d.TextureRegion;
import com.sellevo.zengine.graphics2d.Viewport2D;

public class UIImage extends UIElement {
	private ImageDrawer imageDrawer;

	public UIImage(UI ui) {
		super(ui);
		// The drawer is created through `EngineObject.newObject` and released again in
		// `onUnregister`.
		imageDrawer = EngineObject.newObject(ImageDrawer.class);
		drawer = imageDrawer;
	}

	@Override
	public void tick(float deltaSeconds) {
	}

	@Override
	public void updateSize() {
		TextureRegion src = imageDrawer.getTextureRegion();
		// With no texture region the size keeps its previous value, which is zero for a new
		// element.
		if (src != null) {
			Vector2 scale = imageDrawer.getScale();
			// For example, a 64-wide region at scale 2 gives a width of 128.
			size.x = src.getAbsoluteWidth() * scale.x;
			size.y = src.getAbsoluteHeight() * scale.y;
		}
	}

	@Override
	protected void onUnregister() {
		EngineObject.removeObject(imageDrawer);
	}

	@Override
	public void draw(Viewport2D vp, float layer) {
		Vector2 anchorPosition = getAnchorPoint(vp, UIAnchor.Center);

		imageDrawer.moveTo(anchorPosition.x, anchorPosition.y);
		imageDrawer.draw(vp, layer);
	}

	@Override
	public void set(Config config) {
		if (config == null) {
			throw new EngineBadArgumentException("config:null");
		}

		// The drawer reads the node first; the base call then sets scale, rotation and colour, so
		// its values take precedence.
		imageDrawer.set(config);
		super.set(config);
	}

	@Override
	public void setAsFocus(boolean isFocus) {
	}
}
