/*
 * Checks that a ScreenTouchController built from XML config drives a virtual stick and a button
 * from touches. CONFIG lays out a base image with a stick image on it and a Fire button sprite,
 * then binds them as an axis and a button. loadPadImage makes the "pad" texture loadable with no
 * real GL: GL calls and texture resolving go through proxies that answer 128 for int results. The
 * test sends touches, then delivers the queued touch messages so the controller's own messages can
 * be read in sent.
 */
package com.sellevo.zengine.input;

import static org.junit.Assert.assertEquals;

import com.sellevo.zengine.assets.Asset;
import com.sellevo.zengine.assets.AssetLoader;
import com.sellevo.zengine.assets.AssetsManager;
import com.sellevo.zengine.assets.Image;
import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.io.FileHandle;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.graphics.GLCommon;
import com.sellevo.zengine.graphics.Texture;
import com.sellevo.zengine.graphics2d.Viewport2D;
import com.sellevo.zengine.input.TouchMessageBody.TouchType;
import com.sellevo.zengine.input.controllers.ControllerButtonMessageBody;
import com.sellevo.zengine.input.controllers.ControllerDualAxisMessageBody;
import com.sellevo.zengine.input.controllers.ScreenTouchController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class ScreenTouchControllerTest {
	/**
	 * Base sits at offsetY 600 from the top left, so with the 128x128 texture it covers
	 * (0,600,128,128); Fire sits at (300,600) with a 64x64 frame from a 2x2 grid on the same
	 * texture.
	 */
	static final String CONFIG = "<Pad>"
			+ "<UI><Image name='Base' texture='pad'><Anchor my='TOPLEFT' relativeAnchor='TOPLEFT' offsetY='600'/></Image>"
			+ "<Image name='Stick' texture='pad' textureRect='0,0,64,64'><Anchor relativeTo='Base'/></Image>"
			+ "<ButtonSprite name='Fire'><Anchor my='TOPLEFT' relativeAnchor='TOPLEFT' offsetX='300' offsetY='600'/><States>"
			+ "<Pressed><Sprite><FrameGrid textureName='pad' width='2' height='2' endFrame='1'/></Sprite></Pressed>"
			+ "<Released><Sprite><FrameGrid textureName='pad' width='2' height='2' initFrame='2' endFrame='2'/></Sprite></Released>"
			+ "</States></ButtonSprite></UI>"
			+ "<Controls><Axis><UIImageBase>Base</UIImageBase><UIImageStick>Stick</UIImageStick></Axis>"
			+ "<Button><UIButtonSprite>Fire</UIButtonSprite></Button></Controls></Pad>";

	/** A 128x128 image "pad", resolved on GL and pixel stand-ins that do nothing but tell the size. */
	static void loadPadImage() {
		// Returns 128 from any method returning int and null from every other method; both proxies
		// below share it.
		final InvocationHandler stub = new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				return m.getReturnType() == int.class ? 128 : null;
			}
		};
		Z.gl = (GLCommon) Proxy.newProxyInstance(GLCommon.class.getClassLoader(), new Class<?>[] { GLCommon.class }, stub);
		// Only Image gets a loader, and initialize does nothing.
		Z.assets = new AssetsManager() {
			@Override
			public void setLoaders() {
				setLoader(Image.class, new AssetLoader() {
					@Override
					protected void protectedLoad(Asset asset) {
						((Image) asset).texture.resolve((Texture.TextureResolver) Proxy.newProxyInstance(
								GLCommon.class.getClassLoader(), new Class<?>[] { Texture.TextureResolver.class }, stub));
					}
				});
			}

			@Override
			protected void initialize() {
			}
		};
		Texture.TextureFilter f = Texture.TextureFilter.Linear;
		Texture.TextureWrap w = Texture.TextureWrap.values()[0];
		Z.assets.loadSync(Image.class, "pad", new Image(new FileHandle("pad.png", 2), f, f, w, w));
	}

	@Test
	public void dragMovesTheStickWithinItsRadiusAndTapPressesTheButton() {
		InputTestSupport.setUp();
		Viewport2D vp = new Viewport2D("fullscreen", new Rect(0, 0, 480, 800), 240, 400, null, null);
		ScreenTouchController stc = Z.input.createTouchController("pad", vp, 1, 0, 1, 0);
		Config config = InputTestSupport.config(CONFIG);
		loadPadImage();
		// The config names the "pad" texture, so it is loaded before set.
		stc.set(config);
		stc.onConnected();
		((AndroidInputManager) Z.input).tick(0.03f); // not dropped: the system lists no device -1
		TouchScreen ts = Z.input.getTouchScreen();
		ts.touch(0, TouchType.JustPressed, 64, 664); // middle of the base (0,600,128,128)
		ts.touch(0, TouchType.MovingHover, 164, 664); // 100 right, outside the base: clamped to 64
		ts.touch(1, TouchType.JustPressed, 310, 610); // tap on Fire (300,600,64,64)
		ts.touch(1, TouchType.JustReleased, 310, 610);
		ts.touch(0, TouchType.JustReleased, 200, 700);
		// The touches only queued region messages; clearing sent and then delivering leaves just
		// the controller's replies.
		InputTestSupport.sent.clear();
		InputTestSupport.deliver();
		// Still one controller: the tick kept the touch controller.
		assertEquals(1, Z.input.getNumControllers());
		// The drag clamped to 64, the base's radius, reads as x 1.0; the release brings it back to
		// 0.0, and the Fire tap gives Pressed then Released.
		StringBuilder b = new StringBuilder();
		for (InputTestSupport.Sent s : InputTestSupport.sent) {
			// Button messages print their state, dual-axis messages their x value.
			b.append(s.id + " ").append(s.body instanceof ControllerButtonMessageBody
					? ((ControllerButtonMessageBody) s.body).getButtonState()
					: ((ControllerDualAxisMessageBody) s.body).getValue().x).append(' ');
		}
		assertEquals("1005 1.0 1003 Pressed 1003 Released 1005 0.0 ", b.toString()); // axis values as getDualAxis gives them
	}
}
