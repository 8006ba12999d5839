/*
 * Boots the Android application under Robolectric, with shadowed GL devices, and checks key input,
 * dialogs and GL 2 rendering. start resets the engine's once-per-process flags and stores the
 * requested GL mode in a static field. It then builds the App activity, whose onCreate calls init
 * with that mode and a listener that registers and selects the MAIN game context. Each test drives
 * the renderer by hand in place of the GL thread: surface created, surface changed, then frames.
 * The first frame performs the switch to MAIN, so anything registered must come after it.
 */
package com.sellevo.zengine.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.sellevo.zengine.assets.Image;
import com.sellevo.zengine.core.io.FileHandle;
import com.sellevo.zengine.core.math.Color;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.graphics.AndroidGL20;
import com.sellevo.zengine.graphics.AndroidRenderer;
import com.sellevo.zengine.graphics.Flip;
import com.sellevo.zengine.graphics.Renderer;
import com.sellevo.zengine.graphics.Texture.TextureFilter;
import com.sellevo.zengine.graphics.Texture.TextureWrap;
import com.sellevo.zengine.graphics2d.TextureRegion;
import com.sellevo.zengine.graphics2d.Viewport2D;
import com.sellevo.zengine.input.KeyMessageBody;
import com.sellevo.zengine.stubs.FakeGL;
import com.sellevo.zengine.stubs.ShadowGLES20Device;
import com.sellevo.zengine.stubs.ShadowGLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
// one sandbox for both tests: the engine's native library loads once per JVM
@Config(shadows = {ShadowGLUtils.class, ShadowGLES20Device.class})
public class AndroidApplicationTest {
	// Static because Robolectric builds the activity and it cannot be handed a buffer; the
	// listener and the tests both append to it.
	static final StringBuilder seen = new StringBuilder();
	// Read by App.onCreate, so start must set it before building the activity.
	static Renderer.GLMode mode;

	public static class App extends AndroidApplication {
		@Override
		protected void onCreate(Bundle b) {
			// Asks for a 480x800 resolution fitted to the screen, in the mode chosen by start;
			// init runs before super.onCreate.
			init(480, 800, mode, ResolutionFix.FitToScreen, new AppListener() {
				public void onInit() {
					seen.append("init ");
					Z.engine.registerGameContext("MAIN", new GameContext() {
						public void tick(float d) {
						}

						public void unload() {
						}
					});
					// Selecting the context does not switch at once; the switch happens on the
					// first drawn frame.
					Z.engine.setGameContext("MAIN");
				}

				public void onPause() {
				}

				public void onResume() {
				}

				public void onShutdown() {
				}

				public void onGlCreated() {
				}

				public void onViewChanged() {
				}
			});
			super.onCreate(b);
		}
	}

	static App start(Renderer.GLMode m) throws Exception {
		// as the host driver: a new process on Android
		System.setProperty("java.vm.name", "Dalvik");
		// Clearing both flags makes this activity run the full engine startup again, as in a fresh
		// process; initialized is private, hence reflection.
		Z.engineLoaded = false;
		Field initialized = Z.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.set(null, false);
		// Drops output left by the previous test.
		seen.setLength(0);
		mode = m;
		// setup() takes the activity through create, start and resume, so init has run when it
		// returns.
		return Robolectric.buildActivity(App.class).setup().get();
	}

	@Test
	public void startsEngineForwardsKeysShowsDialogs() throws Exception {
		App app = start(Renderer.GLMode.GL1xPreferred);
		// the GL thread's part
		AndroidRenderer renderer = (AndroidRenderer) Z.renderer;
		GL10 gl = FakeGL.create();
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 480, 800);
		renderer.onDrawFrame(gl); // to MAIN: input handlers emptied
		// Registered after the first frame, since that frame empties the input handlers.
		Z.input.registerMessageHandler(new IEngineMessageHandler() {
			public boolean processMessage(EngineMessage msg) {
				seen.append(msg.getMessageId()).append(':').append(msg.getBody(KeyMessageBody.class).getKeyId()).append(' ');
				return true;
			}
		});
		// The key press is queued and is only delivered on the next frame.
		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		renderer.onDrawFrame(gl);
		// Runs whatever was posted to the main thread before the log is checked.
		shadowOf(Looper.getMainLooper()).idle();
		// The handler wrote the message id and the key id of the back key press.
		assertEquals("init 1002:606 ", seen.toString());

		// The negative button gets no action, so only the positive one can append.
		app.showDialog("Quit?", "Yes", new Action() {
			public void doAction() {
				seen.append("yes");
			}
		}, "No", null);
		// The dialog appears through the main looper, so the looper must be idled before the
		// latest dialog is fetched and its positive button clicked.
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking the positive button ran the action, which appended "yes".
		assertEquals("init 1002:606 yes", seen.toString());
	}

	@Test
	public void gl2xPreferredOnES2DeviceRendersThroughGL20() throws Exception {
		// With ShadowGLES20Device in place, GL2xPreferred picks the GL 2 surface view and, once
		// the surface changes, the GL 2 wrapper.
		start(Renderer.GLMode.GL2xPreferred);
		AndroidRenderer renderer = (AndroidRenderer) Z.renderer;
		assertTrue(renderer.getView() instanceof AndroidGLSurfaceView2);
		GL10 gl = FakeGL.create();
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 480, 800);
		assertTrue(Z.gl20 instanceof AndroidGL20);
		renderer.onDrawFrame(gl); // to MAIN: viewports emptied
		// Loaded at once, so the frame below can draw it.
		Z.assets.loadSync(Image.class, "pad", new Image(new FileHandle("images/pad.png", 2), TextureFilter.Nearest,
				TextureFilter.Nearest, TextureWrap.ClampToEdge, TextureWrap.ClampToEdge));
		// A null rect makes the region cover the whole image.
		final TextureRegion pad = new TextureRegion(Z.assets.getAsset(Image.class, "pad"), null);
		// Full-screen viewport looking at (240, 400); its callback draws the pad once per frame at
		// layer 0.
		Z.renderer.createScreenViewport2D("screen", new Rect(0, 0, 480, 800), 240, 400).registerForAutorender(new Viewport2D.IRenderable2D() {
			public void draw(Viewport2D vp, float layer) {
				vp.drawTextureRegion(pad, 240, 400, null, 0, null, Color.White, false, Flip.None, layer);
			}
		}, 0);
		// Reset so that the count covers only the next frame.
		FakeGL.drawCalls = 0;
		renderer.onDrawFrame(gl);
		// One registered object drawing one region gives exactly one draw call.
		assertEquals(1, FakeGL.drawCalls);
		// A new GL context, as for an activity recreated in the process: the image is read again when drawn.
		renderer.onSurfaceCreated(FakeGL.create(), null);
		// Creating the surface again marks the loaded image invalid until something draws it.
		assertFalse(Z.assets.getAsset(Image.class, "pad").isValid());
		renderer.onDrawFrame(gl);
		assertTrue(Z.assets.getAsset(Image.class, "pad").isValid());
	}
}
