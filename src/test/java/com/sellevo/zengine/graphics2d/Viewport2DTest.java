/*
 * Tests Viewport2D rendering, screen-to-world mapping, texture tiling and camera movement on GL 1.
 * setUp loads the shared assets and wraps a FakeGL device in a proxy that logs each call before
 * forwarding it. It also installs the 480x800 renderer. Tests check either the call log or
 * FakeGL's last vertex pointer. The camera test swaps in a GameEngine whose clock reads the now
 * field, so time moves only when the test sets it.
 */
package com.sellevo.zengine.graphics2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellevo.zengine.assets.Image;
import com.sellevo.zengine.core.GameEngine;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.math.Color;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics.AndroidGL10;
import com.sellevo.zengine.graphics.Renderer;
import com.sellevo.zengine.stubs.FakeGL;
import com.sellevo.zengine.stubs.ShadowGLUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLUtils.class)
public class Viewport2DTest {
	/** Each GL call as "name [args]", passed on to the stand-in GPU. */
	final List<String> calls = new ArrayList<String>();
	/**
	 * Times the test object's draw callback has run.
	 */
	int draws;
	/**
	 * Value returned by the overridden getNow in the camera test.
	 */
	double now;

	@Before
	public void setUp() {
		AnimatedSpriteFactoryTest.loadAssets();
		final GL10 device = FakeGL.create();
		// Z.gl and Z.gl10 both point at the logging wrapper and Z.gl20 is cleared, so the viewport
		// takes the GL 1 path.
		Z.gl = Z.gl10 = new AndroidGL10((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
				calls.add(m.getName() + " " + Arrays.toString(a));
				// The call still reaches FakeGL, so draw counts and vertex data stay available.
				return m.invoke(device, a);
			}
		}));
		Z.gl20 = null;
		Z.renderer = AnimatedSpriteFactoryTest.screenRenderer(Renderer.GLMode.GL1xPreferred);
	}

	@Test
	public void renderDrawsRegisteredObjectsAndClearsInsideTheScissor() {
		Viewport2D vp = new Viewport2D("v", new Rect(0, 0, 480, 400), 240, 200, null, null);
		Viewport2D.IRenderable2D obj = new Viewport2D.IRenderable2D() {
			public void draw(Viewport2D viewport, float layer) {
				draws++;
			}
		};
		vp.registerForAutorender(obj, 0);
		// Unregistered before rendering, so nothing is drawn.
		vp.unregisterForAutorender(obj);
		vp.setBackgroundColor(Color.Red);
		vp.render();
		assertEquals(0, draws);
		// Red is sent as 1.0, 0.0, 0.0, 1.0.
		assertTrue(calls.contains("glClearColor [1.0, 0.0, 0.0, 1.0]"));
		// the clear is kept to this viewport's rect
		assertTrue(calls.indexOf("glEnable [3089]") < calls.indexOf("glClear [16384]"));

		// Unregistering an object that is not registered is allowed; registering it again makes
		// the next render draw it once.
		vp.unregisterForAutorender(obj);
		vp.registerForAutorender(obj, 0);
		vp.render();
		assertEquals(1, draws);
	}

	static String world(Viewport2D vp, float x, float y) {
		Vector2 p = vp.screenToWorldPoint(new Vector2(x, y));
		return String.format("%.1f,%.1f", p.x, p.y);
	}

	@Test
	public void screenPointsMapToTheWorldShownThere() {
		// Full-screen viewport focused on (1000, 400), zoomed by 2.
		Viewport2D vp = new Viewport2D("v", new Rect(0, 0, 480, 800), 1000, 400, null, null);
		vp.setZoom(2, 2);
		vp.render();
		// The screen centre (240, 400) shows the focus.
		assertEquals("1000.0,400.0", world(vp, 240, 400));
		// The corner is (240, 400) pixels from the centre; at zoom 2 that is (120, 200) in world
		// units, giving (1120, 600).
		assertEquals("1120.0,600.0", world(vp, 480, 800));
		// the centre of a viewport on the right half shows its focus
		Viewport2D right = new Viewport2D("r", new Rect(240, 0, 240, 400), 0, 0, null, null);
		right.render();
		// (360, 200) is the middle of the rect that starts at x 240 and is 240x400 in size.
		assertEquals("0.0,0.0", world(right, 360, 200));
	}

	@Test
	public void mapTextureTilesScaledSourceOverTheDestination() {
		Viewport2D vp = new Viewport2D("v", new Rect(0, 0, 480, 800), 240, 400, null, null);
		Image pad = Z.assets.getAsset(Image.class, "pad");
		// A 32x32 source scaled by 2 gives 64x64 tiles laid over a 100x64 destination.
		vp.mapTexture(pad, new Rect(0, 0, 32, 32), new Rect(0, 0, 100, 64), new Vector2(2, 2), new Color(Color.White), true, 0);
		// Two quads of six indices each make the 12 in the draw call.
		vp.render();
		// two tiles of 64x64, the second clipped to 36 wide
		assertTrue(calls.toString().contains("glDrawElements [4, 12, "));
		StringBuilder b = new StringBuilder();
		// Reads x and y of eight vertices, eight floats apart: four per tile.
		for (int i = 0; i < 8; i++)
			b.append(String.format("%.0f,%.0f ", FakeGL.vertexPointer.get(i * 8), FakeGL.vertexPointer.get(i * 8 + 1)));
		// Tile one spans x 0 to 64 and tile two spans 64 to 100; each tile lists its corners as
		// top-left, bottom-left, bottom-right, top-right.
		assertEquals("0,0 0,64 64,64 64,0 64,0 64,64 100,64 100,0 ", b.toString());
	}

	@Test
	public void cameraMoveLandsOnItsTargetOnceItsTimeHasPassed() {
		Z.engine = new GameEngine() {
			public double getNow() {
				return now;
			}
		};
		Viewport2D vp = new Viewport2D("v", new Rect(0, 0, 480, 800), 240, 400, null, null);
		// Moves the focus from x 240 to 640 over 1 second of engine time.
		vp.lookAt(640, 400, Viewport2D.CameraFocusMode.ProgressiveConstantTime, 1);
		now = 0.5;
		vp.tick(0.5f);
		// Half the time has passed, so the focus is halfway: 240 + 0.5 × 400 = 440.
		assertEquals(440, vp.getFocusX(), 0.01f);
		now = 1.2;
		vp.tick(0.7f);
		// Past the end time, the focus lands exactly on the target and the path is cleared.
		assertEquals(640, vp.getFocusX(), 0);
		assertFalse(vp.hasFocusPath());
	}
}
