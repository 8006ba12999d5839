/*
 * Hosts the engine as an Android Activity. init only stores the viewport size, GL mode, resolution
 * fix and listener and derives the orientation; onCreate reads those values when it first builds
 * the engine, so init has to be called before then. On the first creation, onCreate builds every
 * subsystem into static fields on Z, creates the renderer and calls the listener's onInit; a later
 * onCreate only rebuilds the surface and content view. Lifecycle callbacks pause, resume and stop
 * the engine and sound, key and motion events go to the input manager first, and dialogs are shown
 * on the UI thread.
 */
package com.sellevo.zengine.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.sellevo.zengine.ai.AI;
import com.sellevo.zengine.assets.AndroidAssetsManager;
import com.sellevo.zengine.assets.AndroidAudioManager;
import com.sellevo.zengine.core.io.AndroidFileManager;
import com.sellevo.zengine.core.io.TextOutputDeviceRedirector;
import com.sellevo.zengine.graphics.AndroidRenderer;
import com.sellevo.zengine.graphics.Renderer;
import com.sellevo.zengine.input.AndroidInputManager;

/**
 * Base Android Application
 */
public class AndroidApplication extends Activity implements Application {

	// --------------------------------------------------------
	// Variables
	// --------------------------------------------------------

	AndroidInputManager input;
	float densityScale;
	protected AppListener appListener;

	int preferredWidth;
	int preferredHeight;
	Renderer.GLMode glMode;
	ResolutionFix resolutionFix;
	Orientation orientation;

	RelativeLayout relativeLayout;

	/**
	 * init
	 */
	@Override
	public void init(int preferredWidth, int preferredHeight, Renderer.GLMode glMode, ResolutionFix resolutionFix, AppListener appListener) {
		this.preferredWidth = preferredWidth;
		this.preferredHeight = preferredHeight;
		this.glMode = glMode;
		this.resolutionFix = resolutionFix;
		this.appListener = appListener;

		// Only a strictly wider size counts as landscape: 800x480 gives Landscape, while 480x800
		// and a square 480x480 both give Portrait.
		if (preferredWidth > preferredHeight) {
			orientation = Orientation.Landscape;
		} else {
			orientation = Orientation.Portrait;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set on every creation, outside the guard, so Z.app always points at the newest Activity
		// even when the engine is reused.
		Z.app = this;

		// Z holds static state, so a recreated Activity in the same process skips this block and
		// reuses the existing subsystems and renderer.
		if (!Z.engineLoaded) {
			// Load z.
			Z.init();
			Z.loadLibrary("zengine");

			// Init logger.
			TextOutputDeviceRedirector out = new TextOutputDeviceRedirector();
			Logger.setDevices(out, out, out, out, out);

			// Init engine.
			Z.engine = new GameEngine();
			Z.ai = new AI();
			Z.input = new AndroidInputManager();
			Z.io = new AndroidFileManager(getAssets());
			Z.assets = new AndroidAssetsManager();
			Z.assets.start();
			Z.sound = new AndroidAudioManager(32);
			Z.locales = new Locales();

			Logger.info("Core", "System is " + Z.osType);

			Z.engine.init();

			Z.appListener = appListener;
			// Built from the values stored by init; if init was not called, the width and height
			// are zero and the other settings are null.
			Z.renderer = new AndroidRenderer(preferredWidth, preferredHeight, glMode, resolutionFix);
		}

		// Z renderer
		densityScale = getResources().getDisplayMetrics().density;
		// A new Activity has no view of its own yet, so the surface and content view are rebuilt
		// on each creation, not only the first.
		Z.renderer.createSurface();
		setContentView(((AndroidRenderer) Z.renderer).getView());

		// Set input manager
		input = (AndroidInputManager) Z.input;

		// onInit runs after the view is attached, and engineLoaded is set only afterwards, so
		// onInit fires just once per process.
		if (!Z.engineLoaded) {
			if (Z.appListener != null) {
				Z.appListener.onInit();
			}
			Z.engineLoaded = true;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Z.engine.pause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Z.engine.resume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Z.sound.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void exit() {
		Z.engine.shutdown();
		// Ending the process also discards the static Z state, so a later launch runs the full
		// setup again.
		System.exit(0);
	}

	@Override
	public String getName() {
		return getString(getApplicationInfo().labelRes);
	}

	@Override
	public Orientation getOrientation() {
		return orientation;
	}

	/**
	 * Dialog 1
	 */
	@Override
	public void showDialog(final String text, final String yesText, final Action yesAction, final String noText, final Action noAction) {
		// The dialog is built inside runOnUiThread, so callers on other threads can use this
		// method.
		runOnUiThread(new Runnable() {
			public void run() {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive and negative buttons are handled; any other value of
						// which is ignored.
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								if (yesAction != null)
									yesAction.doAction();
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								if (noAction != null)
									noAction.doAction();
								break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(AndroidApplication.this);
				// The message and both button labels are passed through Z.locales.str before they
				// are shown.
				builder.setMessage(Z.locales.str(text)).setPositiveButton(Z.locales.str(yesText), dialogClickListener).setNegativeButton(Z.locales.str(noText), dialogClickListener).show();
			}
		});
	}

	@Override
	public void showDialog(final String text, final String okText, final Action okAction) {
		runOnUiThread(new Runnable() {
			public void run() {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								if (okAction != null)
									okAction.doAction();
								break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(AndroidApplication.this);
				builder.setMessage(Z.locales.str(text)).setPositiveButton(Z.locales.str(okText), dialogClickListener).show();
			}
		});
	}

	/**
	 * Key events
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The operator short-circuits, so the default Activity handling runs only when the input
		// manager returns false.
		return input.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return input.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return input.onGenericMotionEvent(event) || super.onGenericMotionEvent(event);
	}

	/**
	 * This should be implemented on a developers' application.
	 */
	@Override
	public boolean processMessage(EngineMessage msg) {
		return false;
	}
}
