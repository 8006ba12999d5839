/*
 * Shows a text string, looked up through `Z.locales` when a locale table exists. The text is
 * positioned by its Left anchor point, and its size is measured from the localised string.
 */
package com.sellevo.zengine.ui;

import com.sellevo.zengine.assets.SpriteFont;
import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.exceptions.EngineBadArgumentException;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics2d.TextDrawer;
import com.sellevo.zengine.graphics2d.Viewport2D;

public class UILabel extends UIElement {
	TextDrawer textDrawer;
	String text;
	UITextEffects textEffects;

	public UILabel(UI ui) {
		super(ui);
		textDrawer = new TextDrawer();
		drawer = textDrawer;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void updateSize() {
		// Measures the localised string so that layout matches what `draw` renders; the result
		// replaces the `size` object.
		String s = Z.locales != null ? Z.locales.str(text) : text;
		size = textDrawer.measureString(s);
	}

	@Override
	public void tick(float deltaSeconds) {
	}

	@Override
	public void draw(Viewport2D vp, float layer) {
		// A null text draws nothing, not even effects.
		if (text != null) {
			String s = Z.locales != null ? Z.locales.str(text) : text;

			Vector2 anchorPoint = getAnchorPoint(vp, UIAnchor.Left);
			textDrawer.moveTo(anchorPoint.x, anchorPoint.y);
			textDrawer.setText(s);
			textDrawer.draw(vp, layer);

			if (textEffects != null) {
				// Effects are drawn after the text, using the drawer's final position, scale and
				// font.
				textEffects
						.apply(textDrawer.getFont(), textDrawer.getX(),
								textDrawer.getY(), s, textDrawer.getScale(), vp,
								layer);
			}
		}
	}

	@Override
	public void set(Config config) {
		if (config == null) {
			throw new EngineBadArgumentException("config:null");
		}

		// A font is required. The text defaults to the empty string and is stored as given, to be
		// localised at draw time.
		config.assertParamsExists("font");
		textDrawer.setFont(Z.assets.getAsset(SpriteFont.class,
				config.readString("font", null)));
		setText(config.readString("text", ""));

		super.set(config);

		// Without an Effects block, any effects already set are kept.
		Config textEffectsNode = config.getFirstChild("Effects");
		if (textEffectsNode != null) {
			textEffects = new UITextEffects();
			textEffects.loadFromConfig(textEffectsNode);
		}
	}

	@Override
	public void setAsFocus(boolean isFocus) {
	}
}
