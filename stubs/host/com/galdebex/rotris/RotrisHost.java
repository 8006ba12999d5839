/*
 * Stand-in for the device and its screen: runs RotrisActivity in Robolectric, plays the GL thread's
 * part with the GPU stand-in (surface created and changed at 480x800, a frame about every 33 ms),
 * turns script lines into touches, keys and dialog clicks, and prints what the screen holds as text.
 * Commands, one a line: wait SECONDS | tap X Y | down|move|up X Y [POINTER] | key NAME |
 * dialog yes|no | pause | resume | show. Run by stubs/start.sh (script from a file or stdin).
 */
package com.galdebex.rotris;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.sellevo.zengine.core.GooglePlayApplication;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.timing.AsyncCountdownTimer;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.googleplayservices.LeaderboardScoresMessageBody;
import com.sellevo.zengine.graphics2d.Viewport2D;
import com.sellevo.zengine.ui.UILeaderboard;
import com.sellevo.zengine.graphics.AndroidRenderer;
import com.sellevo.zengine.stubs.FakeGL;
import com.sellevo.zengine.stubs.ShadowGLUtils;
import com.sellevo.zengine.ui.UI;
import com.sellevo.zengine.ui.UIButtonText;
import com.sellevo.zengine.ui.UIElement;
import com.sellevo.zengine.ui.UILabel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLUtils.class)
public class RotrisHost
{
	public ActivityController<RotrisActivity> controller;
	public RotrisActivity activity;
	private GL10 gl;
	private AndroidRenderer renderer;
	private final List<Integer> pointers = new ArrayList<Integer>();
	private final List<float[]> points = new ArrayList<float[]>();
	private long downTime;

	@Test
	public void run() throws Exception
	{
		String path = System.getProperty("script");
		BufferedReader in = new BufferedReader(path == null || path.isEmpty() ? new InputStreamReader(System.in) : new FileReader(path));
		start();
		for (String line = in.readLine(); line != null; line = in.readLine())
		{
			line = line.trim();
			if (line.isEmpty() || line.startsWith("//")) continue;
			System.out.println("> " + line);
			String shown = command(line);
			if (shown != null) System.out.print(shown);
		}
	}

	/** Starts the activity as Android would, then plays the GL thread's surface calls. */
	public void start() throws Exception
	{
		// A device reports Dalvik for this property and the host JVM does not, so setting it lets
		// code that checks it act as it would on a device.
		System.setProperty("java.vm.name", "Dalvik");
		// The phone's language, e.g. ROTRIS_LANG=es for a Spanish phone.
		if (System.getenv("ROTRIS_LANG") != null) Locale.setDefault(new Locale(System.getenv("ROTRIS_LANG")));
		// Each start is a new process for the engine: its globals start empty, as on a device.
		Z.engineLoaded = false;
		Field initialized = Z.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.set(null, false);
		// Robolectric keeps the game's classes loaded between tests: its saved settings start at the defaults too.
		Configs.starting_level = Configs.tuto_step = 0;
		Configs.musicOn = true;
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider()
		{
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source)
			{
				// Every music file reports a 2000 ms duration and no preparation delay, whatever
				// its real length.
				return new ShadowMediaPlayer.MediaInfo(2000, 0);
			}
		});
		controller = Robolectric.buildActivity(RotrisActivity.class).setup();
		activity = controller.get();
		renderer = (AndroidRenderer) Z.renderer;
		gl = FakeGL.create();
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 480, 800);
		frames(2);
	}

	public void frames(int n)
	{
		for (int i = 0; i < n; i++)
		{
			renderer.onDrawFrame(gl);
			// Main-thread tasks posted during a frame run only here, after the frame; on a device
			// the UI thread runs alongside the GL thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Frames for the given real time, about 30 a second. */
	public void waitSeconds(float seconds) throws InterruptedException
	{
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (System.nanoTime() < end)
		{
			frames(1);
			Thread.sleep(33);
		}
	}

	public String command(String line) throws Exception
	{
		String[] words = line.split("\\s+");
		switch (words[0])
		{
		case "wait": waitSeconds(Float.parseFloat(words[1])); break;
		case "tap":
			touch("down", Float.parseFloat(words[1]), Float.parseFloat(words[2]), 0);
			waitSeconds(0.05f);
			touch("up", Float.parseFloat(words[1]), Float.parseFloat(words[2]), 0);
			frames(1);
			break;
		case "down": case "move": case "up":
			touch(words[0], Float.parseFloat(words[1]), Float.parseFloat(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 0);
			frames(1);
			break;
		case "key":
			int code = KeyEvent.keyCodeFromString("KEYCODE_" + words[1].toUpperCase());
			// Keys go straight to the activity's handlers rather than through the view hierarchy's
			// dispatch, and these KeyEvents carry no down or event time.
			activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
			frames(1);
			activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
			frames(1);
			break;
		case "dialog":
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			dialog.getButton(words[1].equals("yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			frames(1);
			break;
		case "pause": controller.pause(); break;
		case "resume": controller.resume(); frames(1); break;
		case "show": return show();
		default: throw new IllegalArgumentException("Unknown command: " + line);
		}
		return null;
	}

	/** Sends one pointer's down, move or up to the GL view as a MotionEvent with every pointer held. */
	public void touch(String what, float x, float y, int id)
	{
		long now = SystemClock.uptimeMillis();
		int index = pointers.indexOf(id);
		if (what.equals("down"))
		{
			if (pointers.isEmpty()) downTime = now;
			pointers.add(id);
			points.add(new float[] {x, y});
			index = pointers.size() - 1;
		}
		points.get(index)[0] = x;
		points.get(index)[1] = y;
		int action = what.equals("move") ? MotionEvent.ACTION_MOVE
				: (pointers.size() == 1 ? (what.equals("down") ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP)
				: (what.equals("down") ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_POINTER_UP) | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
		int n = pointers.size();
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++)
		{
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = pointers.get(i);
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points.get(i)[0];
			coords[i].y = points.get(i)[1];
		}
		// These events carry source 0, and each pointer keeps the default tool type and a pressure
		// of 0, where a device's touch screen sets its source, the finger tool type and a measured
		// pressure.
		MotionEvent ev = MotionEvent.obtain(downTime, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		renderer.getView().dispatchTouchEvent(ev);
		ev.recycle();
		if (what.equals("up"))
		{
			pointers.remove(index);
			points.remove(index);
		}
	}

	public String show() throws Exception
	{
		StringBuilder b = new StringBuilder();
		String context = Z.engine.getCurrentContextName();
		b.append("context: ").append(context).append(Z.engine.isPaused() ? " (paused)" : "").append('\n');
		if ("MENU".equals(context))
		{
			MenuContext menu = (MenuContext) field(activity, "menuContext");
			for (String name : new String[] {"main", "options", "scores"})
				if (menu.mainMenu != null && menu.mainMenu.getScreen(name).isEnabled())
					showUI(b, "screen " + name, menu.mainMenu.getScreen(name), menu.viewport);
			if (menu.uiLeader != null && menu.uiLeader.isEnabled())
				for (String set : new String[] {"top", "centred"})
				{
					LeaderboardScoresMessageBody rows = (LeaderboardScoresMessageBody) field(menu.uiLeader, UILeaderboard.class, set);
					for (int i = 0; rows != null && i < rows.ranks.length; i++)
						b.append("  ").append(set).append(" #").append(rows.ranks[i]).append(' ').append(rows.names[i]).append(' ').append(rows.scores[i]).append('\n');
				}
		}
		else if ("GAME".equals(context))
		{
			PlayContext play = (PlayContext) field(activity, "playContext");
			if (play.game != null)
			{
				showUI(b, "labels", play.playingUI, PlayContext.viewport);
				showBoard(b, play.game);
			}
		}
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			b.append("dialog: ").append(shadowOf(dialog).getMessage()).append('\n');
		for (String name : new String[] {"menu", "play"})
			b.append("music ").append(name).append(((MediaPlayer) field(Z.sound.getMusic(name), "player")).isPlaying() ? ": playing" : ": stopped").append('\n');
		java.io.File saved = new java.io.File(activity.getFilesDir(), "config");
		if (saved.exists())
			b.append("saved settings: ").append(new String(java.nio.file.Files.readAllBytes(saved.toPath())).replace('\n', ' ')).append('\n');
		View ad = (View) field(activity, GooglePlayApplication.class, "adView");
		if (shadowOf(activity).peekNextStartedActivity() != null)
			b.append("started: ").append(shadowOf(activity).peekNextStartedActivity().getAction()).append('\n');
		b.append("ad: ").append(ad != null && ad.getVisibility() == View.VISIBLE ? "shown" : "hidden").append('\n');
		return b.toString();
	}

	private static void showUI(StringBuilder b, String title, UI ui, Viewport2D vp) throws Exception
	{
		b.append(title).append(":\n");
		for (UIElement e : (Iterable<UIElement>) field(ui, UI.class, "elements"))
		{
			if (!e.isVisible()) continue;
			String text = e instanceof UILabel ? ((UILabel) e).getText() : e instanceof UIButtonText ? ((UIButtonText) e).getText() : null;
			Rect r = e.getBounds(vp);
			b.append("  ").append(e.getElementName());
			if (text != null) b.append(" \"").append(Z.locales.str(text)).append('"');
			b.append(" at ").append((int) r.x).append(',').append((int) r.y).append(' ').append((int) r.width).append('x').append((int) r.height);
			b.append('\n');
		}
	}

	/** The current board as text: # wall, 1-7 blocks, @ falling piece, K Pinky, P pass, G gate, w spike, T/t teleport in/out. */
	static void showBoard(StringBuilder b, RotrisGame game) throws Exception
	{
		BoardData board = game.getCurrentBoard();
		BoardCell pinky = game.getPinkyCell();
		b.append("board ").append(game.currentBoardNumber).append(" (").append(board.description).append(")");
		if (board.gate != null) b.append(board.gate.isClosed() ? " gate closed" : " gate open");
		b.append(", lines to open ").append(board.linesToOpen).append(", cell 0,0 at screen ")
				.append((int) (board.baseX - PlayContext.viewport.getWorldRect().x)).append(',')
				.append((int) (board.baseY - PlayContext.viewport.getWorldRect().y)).append(" (25 px a cell)\n");
		if (!game.isStarted())
			b.append("countdown: ").append(String.format("%.1f", ((AsyncCountdownTimer) field(game, "countdownStart")).getCurrentTime())).append('\n');
		for (int y = 0; y < board.height; y++)
		{
			b.append("  ");
			for (int x = 0; x < board.width; x++)
			{
				char c = ".1234567#:w".charAt(Math.max(0, Math.min(10, board.getCellData(x, y))));
				if (board.getCellData(x, y) == 100) c = 'G';
				else if (board.getCellData(x, y) == 200) c = 'T';
				else if (board.getCellData(x, y) == 201) c = 't';
				else if (board.pass.x == x && board.pass.y == y) c = 'P';
				if (game.playerBlock != null)
					for (FallingBlock.Block block : game.playerBlock.blocks)
						if (block.cell.x == x && block.cell.y == y) c = '@';
				if (pinky.x == x && pinky.y == y) c = 'K';
				b.append(c);
			}
			b.append('\n');
		}
		b.append("pinky: ").append(game.playerPinky.getState()).append(" at ").append(pinky.x).append(',').append(pinky.y).append('\n');
		Object talk = field(game.playerPinky, "talkingText");
		if (talk != null) b.append("pinky says: ").append(talk).append('\n');
		b.append("tutorial step ").append(game.tutorial.step).append('\n');
	}

	static Object field(Object o, String name) throws Exception
	{
		return field(o, o.getClass(), name);
	}

	static Object field(Object o, Class<?> c, String name) throws Exception
	{
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
