package com.sellevo.zengine.ui;

import com.sellevo.zengine.assets.SpriteFont;
import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.core.math.Color;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics2d.Viewport2D;

/**
 * Effects drawn with a text, read from an Effects node. The only effect is a shadow:
 * {@code <Effects><Shadow offsetX="2" offsetY="2" color="0,0,0,255"/></Effects>}.
 */
public class UITextEffects {
	// Null when there is no shadow
	private Vector2 shadowOffset;

	private final Color shadowColor = new Color(Color.Black);

	public void loadFromConfig(Config effectsNode) {
		Config shadow = effectsNode.getFirstChild("Shadow");
		if (shadow != null) {
			shadowOffset = new Vector2(shadow.readFloat("offsetX", 2f), shadow.readFloat("offsetY", 2f));
			if (shadow.getParam("color") != null) {
				shadowColor.fromString(shadow.getParam("color").asString());
			}
		}
	}

	/**
	 * x is the text's left edge and y its vertical centre, in viewport units. The shadow goes half
	 * a layer behind the text (higher layers are drawn first). drawTextString adds the viewport
	 * filter into the colour it gets, so it gets a copy.
	 */
	public void apply(SpriteFont font, float x, float y, String text, Vector2 scale, Viewport2D vp, float layer) {
		if (shadowOffset != null) {
			vp.drawTextString(font, x + shadowOffset.x, y + shadowOffset.y, text, new Color(shadowColor), scale, false,
					layer + 0.5f);
		}
	}
}
