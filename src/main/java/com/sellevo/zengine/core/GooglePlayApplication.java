/*
 * Bridges an Android activity, whose parent handles Google Play game services sign-in, to the
 * engine held in the static Z globals. The host calls init first to store the size, GL mode,
 * resolution fix and listener. onCreate then builds the Z subsystems and renderer once per
 * process, registers the ad and score commands, and shows the renderer view in a RelativeLayout.
 * Engine code reaches ads and game services by command name, and processMessage turns two message
 * ids into ad commands. Lifecycle callbacks pause, resume and silence the engine, and key and
 * motion events go to the input manager before the activity.
 */
package com.sellevo.zengine.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;
import com.sellevo.zengine.ai.AI;
import com.sellevo.zengine.assets.AndroidAssetsManager;
import com.sellevo.zengine.assets.AndroidAudioManager;
import com.sellevo.zengine.core.io.AndroidFileManager;
import com.sellevo.zengine.core.io.TextOutputDevice;
import com.sellevo.zengine.core.io.TextOutputDeviceRedirector;
import com.sellevo.zengine.googleplayservices.GameHelper;
import com.sellevo.zengine.googleplayservices.GooglePlayActivity;
import com.sellevo.zengine.graphics.AndroidRenderer;
import com.sellevo.zengine.graphics.Renderer;
import com.sellevo.zengine.input.AndroidInputManager;

public class GooglePlayApplication extends GooglePlayActivity implements Application {
	/**
	 * Set by init and read in onCreate only on the first load of a process, where they construct
	 * the renderer.
	 */
	ResolutionFix resolutionFix;
	int preferredHeight, preferredWidth;
	boolean showPublicity;

	Renderer.GLMode glMode;
	AndroidInputManager input;
	protected AppListener appListener;
	/**
	 * Derived in init, so it stays null until init runs.
	 */
	Orientation orientation;

	protected RelativeLayout relativeLayout;

	/**
	 * Null until the createAd command's UI-thread task runs, which is why showAd, hideAd and
	 * onDestroy check it first.
	 */
	AdView adView;
	/**
	 * Rebuilt in every onCreate and reused by each createAd; it marks the emulator as a test
	 * device.
	 */
	AdRequest adRequest;

	public GooglePlayApplication() {
		super();
	}

	@Override
	public void showDialog(final String question, final String yesText, final Action yesAction, final String noText, final Action noAction) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							if (yesAction != null) yesAction.doAction();
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							if (noAction != null) noAction.doAction();
							break;
						}
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(GooglePlayApplication.this);
				builder.setMessage(Z.locales.str(question)).setPositiveButton(Z.locales.str(yesText), dialogClickListener).setNegativeButton(Z.locales.str(noText), dialogClickListener).show();
			}
		});
	}

	@Override
	public void showDialog(final String question, final String okText, final Action okAction) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							if (okAction != null) okAction.doAction();
							break;
						}
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(GooglePlayApplication.this);
				builder.setMessage(Z.locales.str(question)).setPositiveButton(Z.locales.str(okText), dialogClickListener).show();
			}
		});
	}

	@Override
	public String getName() {
		// Resolves the application's label resource to its text for the current locale.
		return getString(getApplicationInfo().labelRes);
	}

	@Override
	public Orientation getOrientation() {
		return orientation;
	}

	@Override
	public void init(int preferredWidth, int preferredHeight, Renderer.GLMode glMode, ResolutionFix resolutionFix, AppListener appListener) {
		this.preferredWidth = preferredWidth;
		this.preferredHeight = preferredHeight;
		this.glMode = glMode;
		this.resolutionFix = resolutionFix;
		this.appListener = appListener;
		if (preferredWidth > preferredHeight) orientation = Orientation.Landscape;
		else orientation = Orientation.Portrait;
	}

	/**
	 * True only when the sign-in helper exists, has an API client, and that client is connected.
	 * Every game-services command below checks this first and does nothing otherwise.
	 */
	boolean isGpsAvailable() {
		GameHelper h = getGameHelper();
		return (h != null && h.getApiClient() != null && h.getApiClient().isConnected());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Z.app = this;
		// The Z globals outlive the activity. When the activity is recreated in the same process,
		// they are reused and only the surface, layout and commands are rebuilt.
		if (!Z.engineLoaded) {
			Z.init();
			Z.loadLibrary("zengine");
			TextOutputDeviceRedirector tdr = new TextOutputDeviceRedirector();
			tdr.plug(TextOutputDevice.stdOut);
			Logger.setDevices(tdr, tdr, tdr, tdr, tdr);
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
			Z.renderer = new AndroidRenderer(preferredWidth, preferredHeight, glMode, resolutionFix);
		}
		// The commands act on this activity's layout and helper, so each activity registers them anew.
		registerCommands();

		// Runs on every creation, including reuse, because a new activity needs a fresh surface
		// view for its layout.
		Z.renderer.createSurface();

		relativeLayout = new RelativeLayout(this);
		// The renderer view is added first, so a banner added later by createAd is drawn on top of
		// it.
		relativeLayout.addView(((AndroidRenderer) Z.renderer).getView());

		adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

		setContentView(relativeLayout);
		// Cached for the key and motion handlers, which rely on onCreate having run.
		input = (AndroidInputManager) (Z.input);

		// onInit fires once per process, after the layout and commands exist. engineLoaded is set
		// last, so it is true only after a full first-load creation.
		if (!Z.engineLoaded) {
			if (Z.appListener != null) Z.appListener.onInit();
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
		// The engine pauses and resumes with the activity's foreground state, matching onResume
		// below.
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
		// Audio is stopped whenever the activity leaves the screen.
		Z.sound.stop();
	}

	@Override
	protected void onDestroy() {
		// Releases the banner before the activity is torn down; adView is null if createAd never
		// ran.
		if (adView != null) adView.destroy();
		super.onDestroy();
	}

	@Override
	public void exit() {
		// Shuts the engine down and then ends the whole process, so the Z globals that onCreate
		// would otherwise reuse do not survive to the next launch.
		Z.engine.shutdown();
		System.exit(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The input manager sees each key first. The activity's default handling, such as Back,
		// runs only when the input manager returns false.
		return (input.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event));
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return (input.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event));
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent ev) {
		return (input.onGenericMotionEvent(ev) || super.onGenericMotionEvent(ev));
	}

	private void registerCommands() {
		// Each command reads its arguments from tokens[1] onward. Here tokens[1] is the ad unit id. The
		// banner is added hidden and shown only by "showAd".
		Z.engine.registerCommandDispatcher("createAd", new ICommandDispatcher() {
			@Override
			public Object exec(final String[] tokens, Object... data) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Created on the UI thread, so the field is set when this task runs, not
						// when exec returns.
						adView = new AdView(GooglePlayApplication.this);
						adView.setAdSize(AdSize.SMART_BANNER);
						adView.setAdUnitId(tokens[1]);
						adView.loadAd(adRequest);
						relativeLayout.addView(adView);
						adView.setVisibility(View.GONE);
					}
				});
				return null;
			}
		});
		Z.engine.registerCommandDispatcher("showAd", new ICommandDispatcher() {
			@Override
			public Object exec(String[] tokens, Object... data) {
				// Queued behind any pending createAd task on the UI thread, so a showAd sent right
				// after createAd still finds the view.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (adView != null) adView.setVisibility(View.VISIBLE);
					}
				});
				return null;
			}
		});
		Z.engine.registerCommandDispatcher("hideAd", new ICommandDispatcher() {
			@Override
			public Object exec(String[] tokens, Object... data) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (adView != null) adView.setVisibility(View.GONE);
					}
				});
				return null;
			}
		});
		Z.engine.registerCommandDispatcher("sendScore", new ICommandDispatcher() {
			@Override
			public Object exec(String[] tokens, Object... data) {
				// With no connected client the score is dropped and nothing is queued for later.
				if (isGpsAvailable()) {
					GameHelper h = getGameHelper();
					if (h != null) {
						// tokens[2] must parse as a long or this throws NumberFormatException. The
						// score is recorded in the helper and also submitted to leaderboard tokens[1].
						long points = Long.parseLong(tokens[2]);
						h.getScoresHelper().setScore(tokens[1], points);
						Games.Leaderboards.submitScore(getApiClient(), tokens[1], points);
					}
				}
				return null;
			}
		});
		Z.engine.registerCommandDispatcher("showScore", new ICommandDispatcher() {
			@Override
			public Object exec(String[] tokens, Object... data) {
				if (isGpsAvailable()) {
					GameHelper h = getGameHelper();
					if (h != null) h.getScoresHelper().showScore(tokens[1]);
				}
				return null;
			}
		});
		Z.engine.registerCommandDispatcher("fetchCenteredScore", new ICommandDispatcher() {
			@Override
			public Object exec(String[] tokens, Object... data) {
				if (isGpsAvailable()) {
					GameHelper h = getGameHelper();
					// tokens[3] is passed before tokens[2]. data[0] must be an IEngineMessageHandler, which
					// receives the fetched scores.
					if (h != null) h.getScoresHelper().getPlayerCenteredScores(tokens[1], Integer.parseInt(tokens[3]), Integer.parseInt(tokens[2]), (IEngineMessageHandler) data[0]);
				}
				return null;
			}
		});
		Z.engine.registerCommandDispatcher("fetchTopScore", new ICommandDispatcher() {
			@Override
			public Object exec(String[] tokens, Object... data) {
				if (isGpsAvailable()) {
					GameHelper h = getGameHelper();
					// Uses the same token order and data[0] handler as fetchCenteredScore.
					// Non-numeric counts throw NumberFormatException, and an empty data array
					// throws ArrayIndexOutOfBoundsException.
					if (h != null) h.getScoresHelper().getTopPlayerScores(tokens[1], Integer.parseInt(tokens[3]), Integer.parseInt(tokens[2]), (IEngineMessageHandler) data[0]);
				}
				return null;
			}
		});
		Z.engine.registerCommandDispatcher("unlockAchievement", new ICommandDispatcher() {
			@Override
			public Object exec(String[] tokens, Object... data) {
				if (isGpsAvailable()) {
					GameHelper h = getGameHelper();
					if (h != null) h.getScoresHelper().unlockAchievement(tokens[1]);
				}
				return null;
			}
		});
	}

	@Override
	public boolean processMessage(EngineMessage msg) {
		boolean handled = true;
		switch (msg.getMessageId()) {
		case 4001: // show ad
			Z.engine.exec("showAd");
			break;
		case 4002: // hide ad
			Z.engine.exec("hideAd");
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
	}
}
