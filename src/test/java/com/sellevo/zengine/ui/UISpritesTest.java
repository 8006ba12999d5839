/*
 * Loads a UI from sprites/ui.xml into a 480x800 viewport under Robolectric and checks it from
 * start to end: the laid-out bounds of its four elements, the size Fire takes when a touch presses
 * it, the frame a sprite reaches after ticks, a draw, and Fire returning to its released size once
 * a switch selects another button.
 */
package com.sellevo.zengine.ui;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.core.EngineObject;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.io.FileHandle;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.graphics.Renderer;
import com.sellevo.zengine.graphics2d.AnimatedSpriteFactoryTest;
import com.sellevo.zengine.graphics2d.Viewport2D;
import com.sellevo.zengine.input.InputTestSupport;
import com.sellevo.zengine.input.touchscreen.AndroidTouchScreen;
import com.sellevo.zengine.stubs.ShadowGLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowGLUtils.class)
public class UISpritesTest {
	@Test
	public void uiFromConfigWithSchemasSpritesButtonsAndImages() {
		InputTestSupport.setUp();
		AnimatedSpriteFactoryTest.loadAssets();
		// touches in preferred units
		Z.renderer = AnimatedSpriteFactoryTest.screenRenderer(Renderer.GLMode.GL1xPreferred);
		Viewport2D vp = new Viewport2D("fullscreen", new Rect(0, 0, 480, 800), 240, 400, null, null);
		UI ui = EngineObject.newObject(UI.class, vp);
		Config config = new Config();
		config.load(new FileHandle("sprites/ui.xml", 2));
		ui.set(config);
		StringBuilder b = new StringBuilder();
		// Elements are read in list order, so the expected string also fixes that order: Back,
		// Anim, Fire, Slide.
		for (UIElement e : ui.elements) {
			Rect r = e.getBounds(vp);
			b.append(String.format("%s %.0f,%.0f %.0fx%.0f|", e.getElementName(), r.x, r.y, r.width, r.height));
		}
		// image 64x32 at scale 2; schema grid cell; button: inline 2x2 grid of the 128 px pad
		assertEquals("Back 0,0 128x64|Anim 0,64 33x20|Fire 33,64 64x64|Slide 240,400 0x0|", b.toString());

		ui.setEnabled(true);
		((AndroidTouchScreen) Z.input.getTouchScreen()).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 100, 0));
		InputTestSupport.deliver();
		UIElement fire = ui.getElementByName("Fire");
		assertEquals("20.0x10.0", fire.getSize().x + "x" + fire.getSize().y); // pressed: schema rects
		for (int i = 0; i < 3; i++)
			ui.tick(0.1f);
		assertEquals(2, ((UISprite) ui.getElementByName("Anim")).sprite.getCurrentFrameNumber());
		ui.draw(vp, 0);

		UISwitch s = new UISwitch(ui); // Fire is not the selected one: released
		s.addButton((UIButton) fire);
		// Fire is the only button added, at index 0, so selecting 1 leaves it unselected, and the
		// tick brings its width back from 20 to 64.
		s.setSelected(1);
		s.tick(0);
		assertEquals(64f, fire.getSize().x, 0);
	}
}
