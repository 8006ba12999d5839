/*
 * Shows an animated sprite as a UI element. The sprite is registered with its drawer under the key
 * "default", advanced each tick and drawn centred on its Center anchor point. Configuration
 * requires a Sprite child, which either names a schema for the factory or holds inline sprite
 * settings.
 */
package com.sellevo.zengine.ui;

import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.core.exceptions.EngineBadArgumentException;
import com.sellevo.zengine.core.exceptions.EngineRuntimeException;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics2d.AnimatedSprite;
import com.sellevo.zengine.graphics2d.AnimatedSpriteDrawer;
import com.sellevo.zengine.graphics2d.AnimatedSpriteFactory;
import com.sellevo.zengine.graphics2d.Viewport2D;

public class UISprite extends UIElement {
	protected AnimatedSprite sprite;
	protected AnimatedSpriteDrawer spriteDrawer;

	public UISprite(UI ui) {
		super(ui);
		sprite = new AnimatedSprite();
		spriteDrawer = new AnimatedSpriteDrawer();

		drawer = spriteDrawer;
		// Binds the initial sprite so that an element configured inline renders the same object
		// that `loadFromConfig` fills.
		spriteDrawer.setSprite("default", sprite);
	}

	@Override
	public void updateSize() {
		// The size follows the current animation frame, so it can change from tick to tick.
		size.set(sprite.getCurrentSize());
	}

	@Override
	public void tick(float deltaSeconds) {
		sprite.tick(deltaSeconds);
	}

	@Override
	public void draw(Viewport2D vp, float layer) {
		Vector2 anchorPoint = getAnchorPoint(vp, UIAnchor.Center);
		spriteDrawer.setX(anchorPoint.x);
		spriteDrawer.setY(anchorPoint.y);

		spriteDrawer.draw(vp, layer);
	}

	@Override
	public void set(Config config) {
		if (config == null) {
			throw new EngineBadArgumentException("config:null");
		}

		// Base settings are applied before the sprite is built or loaded.
		super.set(config);

		Config spriteNode = config.getFirstChild("Sprite");
		if (spriteNode == null) {
			throw new EngineRuntimeException("ui sprite without sprite");
		}

		if (spriteNode != null) {
			// A schema replaces the sprite object entirely; without one, the existing sprite is
			// filled in place and stays bound to the drawer.
			String schema = spriteNode.readString("schema", null);
			if (schema != null) {
				sprite = AnimatedSpriteFactory.buildSprite(schema);
				// the drawer must render the newly built sprite
				spriteDrawer.setSprite("default", sprite);
			} else {
				sprite.loadFromConfig(spriteNode);
			}
		}
	}

	@Override
	public void setAsFocus(boolean isFocus) {
	}
}
