package com.sellevo.zengine.ui;

import com.sellevo.zengine.collection.TMap;
import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.core.EngineObject;
import com.sellevo.zengine.core.ITickeable;
import com.sellevo.zengine.graphics2d.Viewport2D;

/**
 * A set of named UIs of which one at most is current: only that one is enabled for input, ticked
 * and drawn. It registers itself with its viewport for drawing.
 */
public class UIScreens extends EngineObject implements ITickeable, Viewport2D.IRenderable2D {
	private final Viewport2D vp;

	private final TMap<String, UI> screens = new TMap<String, UI>();

	private UI current;

	public UIScreens(Viewport2D vp) {
		this.vp = vp;
		vp.registerForAutorender(this, 0);
	}

	/**
	 * Children {@code <Screen name="..">} become UIs and {@code <Leaderboard name="..">} a
	 * UILeaderboard; their children are the elements UI.set reads.
	 */
	@Override
	public void set(Config config) {
		for (Config cn : config.getChildren()) {
			UI screen = null;
			if (cn.getId().equals("Screen")) {
				screen = newObject(UI.class, vp);
			} else if (cn.getId().equals("Leaderboard")) {
				screen = newObject(UILeaderboard.class, vp);
			}
			if (screen != null) {
				screen.set(cn);
				screens.set(cn.getParam("name").asString(), screen);
			}
		}
	}

	public UI getScreen(String name) {
		return screens.get(name);
	}

	/**
	 * Disables the current screen and enables the named one; null only disables.
	 */
	public void goToScreen(String name) {
		if (current != null) {
			current.setEnabled(false);
		}
		current = (name == null) ? null : screens.get(name);
		if (current != null) {
			current.setEnabled(true);
		}
	}

	@Override
	public void tick(float deltaTimeSeconds) {
		if (current != null) {
			current.tick(deltaTimeSeconds);
		}
	}

	@Override
	public void draw(Viewport2D viewport, float layer) {
		if (current != null) {
			current.draw(viewport, layer);
		}
	}

	@Override
	protected void onUnregister() {
		vp.unregisterForAutorender(this);
		for (UI screen : screens.values()) {
			removeObject(screen);
		}
	}
}
