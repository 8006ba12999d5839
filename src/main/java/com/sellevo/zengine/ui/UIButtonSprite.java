package com.sellevo.zengine.ui;

import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.core.exceptions.EngineBadArgumentException;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics2d.AnimatedSprite;
import com.sellevo.zengine.graphics2d.AnimatedSpriteDrawer;
import com.sellevo.zengine.graphics2d.AnimatedSpriteFactory;
import com.sellevo.zengine.graphics2d.Viewport2D;
import com.sellevo.zengine.input.Controller;

/**
 * Sprite based button
 */
public class UIButtonSprite extends UIButton {
	// States
	private class StateSetup {
		/**
		 * Sprite in this state
		 */
		AnimatedSprite sprite;

		void loadFromConfig(Config cnode) {
			// Use sprite asset if specified or load from the node
			Config cnChild = cnode.getFirstChild("Sprite");
			// Without a Sprite child this state's sprite stays null, while updateSize and tick
			// read the current state's sprite with no null check.
			if (cnChild != null) {
				String schema = cnChild.readString("schema", null);
				// A schema attribute takes precedence over a sprite defined inline in the node.
				if (schema != null) {
					// Sprite asset
					this.sprite = AnimatedSpriteFactory.buildSprite(schema);
				} else {
					// Try load directly from node
					this.sprite = new AnimatedSprite();
					this.sprite.loadFromConfig(cnChild);
				}
			}
		}
	}

	// Setup for the pressed state
	protected StateSetup pressedSetup = new StateSetup();

	// Setup for the released state
	protected StateSetup releasedSetup = new StateSetup();

	// Sprite drawer for this button
	protected AnimatedSpriteDrawer spriteDrawer;

	/**
	 * Constructor
	 * 
	 * @param ui
	 *            Parent UI object
	 */
	public UIButtonSprite(UI ui) {
		super(ui);
		// Both fields hold the same drawer, so the scale read from drawer in updateSize is the
		// sprite drawer's scale.
		this.drawer = this.spriteDrawer = new AnimatedSpriteDrawer();
	}

	/**
	 * Returns the sprite for the requested button state
	 * 
	 * @param state
	 *            button state to consider (Pressed or Released)
	 * @return the sprite in the requested state or null if not defined
	 */
	public AnimatedSprite getSprite(Controller.ButtonState state) {
		return ((state == Controller.ButtonState.Pressed) ? this.pressedSetup
				: this.releasedSetup).sprite;

	}

	@Override
	public void updateSize() {
		Vector2 v = ((buttonState == Controller.ButtonState.Pressed) ? this.pressedSetup
				: this.releasedSetup).sprite.getCurrentSize();
		// Size is the sprite size times the drawer scale, e.g. a 64x32 sprite at scale 2 gives
		// 128x64.
		this.size.x = v.x * drawer.getScale().x;
		this.size.y = v.y * drawer.getScale().y;
	}

	@Override
	public void draw(Viewport2D vp, float layer) {
		// These names must match the ones registered with setSprite in set.
		String state = (this.buttonState == Controller.ButtonState.Pressed) ? "pressed"
				: "released";
		this.spriteDrawer.setCurrentSpriteByName(state);
		Vector2 v = getAnchorPoint(vp, UIAnchor.Center);
		this.spriteDrawer.moveTo(v.x, v.y);
		this.spriteDrawer.draw(vp, layer);
	}

	@Override
	public void tick(float deltaTimeSeconds) {
		((this.buttonState == Controller.ButtonState.Pressed) ? this.pressedSetup
				: this.releasedSetup).sprite.tick(deltaTimeSeconds);
	}

	@Override
	public void set(Config config) {
		if (config == null) {
			throw new EngineBadArgumentException("config:null");
		}
		super.set(config);

		Config cn = config.getFirstChild("States");
		if (cn != null) {
			Config cnPressed = cn.getFirstChild("Pressed");
			Config cnReleased = cn.getFirstChild("Released");
			if (cnPressed != null) {
				this.pressedSetup.loadFromConfig(cnPressed);
			}
			if (cnReleased != null) {
				this.releasedSetup.loadFromConfig(cnReleased);
			}
			// Both names are registered whenever States exists, even if one state had no child and
			// its sprite is still null.
			this.spriteDrawer.setSprite("pressed", this.pressedSetup.sprite);
			this.spriteDrawer.setSprite("released", this.releasedSetup.sprite);

		}
		// Drawn without the world transform, since the position comes from a screen anchor point.
		this.spriteDrawer.setUseWorldTransform(false);
	}

	/**
	 * Left empty so that controller focus never changes buttonState, unlike UIButtonText.
	 */
	@Override
	public void setAsFocus(boolean isFocus) {
		// Focus does not change the sprite button
	}
}
