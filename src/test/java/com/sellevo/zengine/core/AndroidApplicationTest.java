package com.sellevo.zengine.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.sellevo.zengine.graphics.AndroidRenderer;
import com.sellevo.zengine.graphics.Renderer;
import com.sellevo.zengine.input.KeyMessageBody;
import com.sellevo.zengine.stubs.FakeGL;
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
@Config(shadows = ShadowGLUtils.class)
public class AndroidApplicationTest {
	static final StringBuilder seen = new StringBuilder();

	public static class App extends AndroidApplication {
		@Override
		protected void onCreate(Bundle b) {
			init(480, 800, Renderer.GLMode.GL1xPreferred, ResolutionFix.FitToScreen, new AppListener() {
				public void onInit() {
					seen.append("init ");
					Z.engine.registerGameContext("MAIN", new GameContext() {
						public void tick(float d) {
						}

						public void unload() {
						}
					});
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

	@Test
	public void startsEngineForwardsKeysShowsDialogs() throws Exception {
		// as the host driver: a new process on Android, then the GL thread's part
		System.setProperty("java.vm.name", "Dalvik");
		Z.engineLoaded = false;
		Field initialized = Z.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.set(null, false);
		App app = Robolectric.buildActivity(App.class).setup().get();
		AndroidRenderer renderer = (AndroidRenderer) Z.renderer;
		GL10 gl = FakeGL.create();
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 480, 800);
		renderer.onDrawFrame(gl); // to MAIN: input handlers emptied
		Z.input.registerMessageHandler(new IEngineMessageHandler() {
			public boolean processMessage(EngineMessage msg) {
				seen.append(msg.getMessageId()).append(':').append(msg.getBody(KeyMessageBody.class).getKeyId()).append(' ');
				return true;
			}
		});
		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		renderer.onDrawFrame(gl);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("init 1002:606 ", seen.toString());

		app.showDialog("Quit?", "Yes", new Action() {
			public void doAction() {
				seen.append("yes");
			}
		}, "No", null);
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("init 1002:606 yes", seen.toString());
	}
}
