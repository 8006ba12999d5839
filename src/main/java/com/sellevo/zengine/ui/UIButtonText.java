package com.sellevo.zengine.ui;

import com.sellevo.zengine.assets.SpriteFont;
import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.exceptions.EngineBadArgumentException;
import com.sellevo.zengine.core.math.Color;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics2d.TextDrawer;
import com.sellevo.zengine.graphics2d.Viewport2D;
import com.sellevo.zengine.input.Controller;

/**
 * Text based button
 */
public class UIButtonText extends UIButton {
	// States
	private class StateSetup {
		/**
		 * Color in this state
		 */
		Color color = new Color(Color.White);

		void loadFromConfig(Config cnode) {
			// Color
			Config cn = cnode.getFirstChild("Color");
			if (cn != null) {
				// The color comes from the node's raw value; a state with no Color child stays
				// white.
				this.color.fromString(cn.getRawValue().asString());
			}
		}
	}

	// Text
	String text;

	// Effects for text rendering
	UITextEffects textEffects;

	// Setup for the pressed state
	protected StateSetup pressedSetup = new StateSetup();

	// Setup for the released state
	protected StateSetup releasedSetup = new StateSetup();

	// Text drawer for this button
	TextDrawer textDrawer;

	/**
	 * Constructor
	 * 
	 * @param ui
	 *            Parent UI object
	 */
	public UIButtonText(UI ui) {
		super(ui);

		// Set the button drawer
		this.drawer = this.textDrawer = new TextDrawer();
	}

	/**
	 * Returns the current text for this button
	 * 
	 * @return the current button text
	 */
	public String getText() {
		return this.text;
	}

	/**
	 * Sets a new text for this button
	 * 
	 * @param text
	 *            new text
	 */
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void draw(Viewport2D vp, float layer) {
		// A null text draws nothing; set always assigns at least an empty string.
		if (this.text == null) {
			return;
		}
		StateSetup setup = (this.buttonState == Controller.ButtonState.Pressed) ? this.pressedSetup
				: this.releasedSetup;
		// With locales present the text is used as a lookup key; updateSize does the same, so the
		// measured size matches the drawn string.
		String s = Z.locales != null ? Z.locales.str(this.text) : this.text;
		Vector2 v = getAnchorPoint(vp, UIAnchor.Left);
		this.textDrawer.moveTo(v.x, v.y);
		this.textDrawer.setColorFilter(setup.color);
		this.textDrawer.setText(s);
		this.textDrawer.draw(vp, layer);
		if (this.textEffects != null) {
			// Effects use the drawer's position, font and scale after the text is drawn, with the
			// same localized string.
			this.textEffects.apply(this.textDrawer.getFont(),
					this.textDrawer.getX(), this.textDrawer.getY(), s,
					this.textDrawer.getScale(), vp, layer);
		}
	}

	@Override
	public void tick(float deltaTimeSeconds) {
		// Nothing
	}

	@Override
	public void updateSize() {
		String s = Z.locales != null ? Z.locales.str(this.text) : this.text;
		this.size = this.textDrawer.measureString(s);
	}

	@Override
	public void set(Config config) {
		if (config == null) {
			throw new EngineBadArgumentException("config:null");
		}
		// name and font are required; the font is looked up as a SpriteFont asset by that name.
		config.assertParamsExists("name", "font");

		// Build text drawer
		this.textDrawer.setFont(Z.assets.getAsset(SpriteFont.class,
				config.readString("font", null)));

		// Set the textual content
		setText(config.readString("text", ""));

		super.set(config);

		Config cn = config.getFirstChild("Effects");
		if (cn != null) {
			this.textEffects = new UITextEffects();
			this.textEffects.loadFromConfig(cn);
		}

		// States
		cn = config.getFirstChild("States");
		if (cn != null) {
			Config cnPressed = cn.getFirstChild("Pressed");
			Config cnReleased = cn.getFirstChild("Released");
			if (cnPressed != null) {
				this.pressedSetup.loadFromConfig(cnPressed);
			}
			if (cnReleased != null) {
				this.releasedSetup.loadFromConfig(cnReleased);
			}
		}

	}

	@Override
	public void setAsFocus(boolean isFocus) {
		// Focus is shown as the pressed color; UI.tick calls this on every element each tick while
		// enabled, so a touch press on an unfocused button goes back to Released on the next tick.
		this.buttonState = isFocus? Controller.ButtonState.Pressed: Controller.ButtonState.Released;
	}
}
