package com.sellevo.zengine.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sellevo.zengine.core.EngineObject;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.graphics2d.Viewport2D;
import com.sellevo.zengine.input.InputTestSupport;

import org.junit.Test;

public class UIScreensTest {
	@Test
	public void goToScreenEnablesOnlyTheTarget() {
		InputTestSupport.setUp();
		Viewport2D vp = new Viewport2D("fullscreen", new Rect(0, 0, 480, 800), 240, 400, null, null);
		UIScreens screens = EngineObject.newObject(UIScreens.class, vp);
		screens.set(InputTestSupport.config("<MainMenuUI name='MainMenuUI'><Screen name='main'/><Screen name='options'/>"
				+ "<Other name='x'/></MainMenuUI>"));
		UI main = screens.getScreen("main");
		UI options = screens.getScreen("options");
		assertNull(screens.getScreen("x"));
		screens.goToScreen("main");
		assertTrue(main.isEnabled());
		assertFalse(options.isEnabled());
		screens.goToScreen("options");
		assertFalse(main.isEnabled());
		assertTrue(options.isEnabled());
		screens.goToScreen(null);
		assertFalse(options.isEnabled());
	}
}
