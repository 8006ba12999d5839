/*
 * Checks that UIScreens switches screens, that a removed UI no longer reacts to keys, and that
 * getAnchorPoint returns the vectors it takes from the pool. Screens are built from config XML
 * through InputTestSupport, and key messages go through the recording engine and reach their
 * handlers via deliver.
 */
package com.sellevo.zengine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sellevo.zengine.core.Action;
import com.sellevo.zengine.core.EngineObject;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics2d.Viewport2D;
import com.sellevo.zengine.input.Controller;
import com.sellevo.zengine.input.InputTestSupport;
import com.sellevo.zengine.input.KeyMessageBody;

import org.junit.Test;

public class UIScreensTest {
	@Test
	public void goToScreenEnablesOnlyTheTarget() {
		InputTestSupport.setUp();
		Viewport2D vp = new Viewport2D("fullscreen", new Rect(0, 0, 480, 800), 240, 400, null, null);
		UIScreens screens = EngineObject.newObject(UIScreens.class, vp);
		// Only Screen children become screens; the Other element named x does not, so
		// getScreen("x") is null.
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
		// A null target disables the current screen and enables none.
		screens.goToScreen(null);
		assertFalse(options.isEnabled());
	}

	@Test
	public void removedUITakesNoMoreKeys() {
		InputTestSupport.setUp();
		UI ui = EngineObject.newObject(UI.class, new Viewport2D("fullscreen", new Rect(0, 0, 480, 800), 240, 400, null, null));
		// An array, so the anonymous Action can change the count.
		final int[] backs = { 0 };
		ui.setOnBackPressedAction(new Action() {
			public void doAction() {
				backs[0]++;
			}
		});
		ui.setEnabled(true);
		// Engine key 606 pressed, the code AndroidInputTest expects for BACK.
		KeyMessageBody back = new KeyMessageBody(0, 606, Controller.ButtonState.Pressed, false);
		Z.engine.sendMessage(1002, null, InputTestSupport.inputHandler(), back);
		InputTestSupport.deliver();
		// After removal the second back message must not reach the UI, so the count stays 1.
		EngineObject.removeObject(ui);
		Z.engine.sendMessage(1002, null, InputTestSupport.inputHandler(), back);
		InputTestSupport.deliver();
		assertEquals(1, backs[0]);
	}

	@Test
	public void topLeftAnchorPointGivesBothPooledVectorsBack() {
		Viewport2D vp = new Viewport2D("fullscreen", new Rect(0, 0, 480, 800), 240, 400, null, null);
		UIElement e = new UISlideButton(new UI(vp));
		// Takes two vectors and frees both so they wait in the pool for getAnchorPoint.
		Vector2 u = Vector2.getOne(), v = Vector2.getOne();
		u.free();
		v.free();
		e.getAnchorPoint(vp, UIAnchor.TopLeft); // takes v and u from the pool
		// Getting the same two objects back shows getAnchorPoint returned both to the pool.
		assertSame(u, Vector2.getOne());
		assertSame(v, Vector2.getOne());
	}
}
