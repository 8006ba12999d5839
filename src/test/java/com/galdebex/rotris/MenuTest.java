/*
 * Drives the main menu through RotrisHost, started before each test, and checks the UI screens,
 * the menu music's private MediaPlayer and the three-line config file (starting level, music flag,
 * tutorial step) that Configs writes. Taps go by screen point, so one point can hit different
 * buttons on different screens: 240 420 opens options from main and asks to clear data inside
 * options, and 240 580 is back in options but exit in main.
 */
package com.galdebex.rotris;

import android.media.MediaPlayer;

import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.stubs.ShadowGLUtils;
import com.sellevo.zengine.ui.UIButtonText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import static org.junit.Assert.*;

/** The menu, options, clear data, exit, saved settings and pause through the activity, driven by the host's commands. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLUtils.class)
public class MenuTest
{
	RotrisHost host = new RotrisHost();

	@Before
	public void start() throws Exception
	{
		host.start();
	}

	MenuContext menu() throws Exception
	{
		return (MenuContext) RotrisHost.field(host.activity, "menuContext");
	}

	static boolean musicPlaying() throws Exception
	{
		// Reads the private player of the "menu" music, so the check sees the MediaPlayer's own
		// state.
		return ((MediaPlayer) RotrisHost.field(Z.sound.getMusic("menu"), "player")).isPlaying();
	}

	String saved() throws Exception
	{
		return new String(Files.readAllBytes(new File(host.activity.getFilesDir(), "config").toPath()));
	}

	@Test
	public void startShowsMainMenuWithMusic() throws Exception
	{
		assertEquals("MENU", Z.engine.getCurrentContextName());
		assertTrue(menu().mainMenu.getScreen("main").isEnabled());
		for (String b : new String[] {"ButtonPlay", "ButtonOptions", "ButtonScores", "ButtonExit"})
			assertTrue(b, menu().mainMenu.getScreen("main").getElementByName(b).isVisible());
		assertTrue(musicPlaying());
	}

	@Test
	public void musicToggleIsSavedAndReadBackOnNextStart() throws Exception
	{
		// Opens options and taps the music button; each tap flips the text, the music and the
		// saved flag together.
		host.command("tap 240 420");
		host.command("tap 240 340");
		UIButtonText music = (UIButtonText) menu().mainMenu.getScreen("options").getElementByName("MusicButton");
		assertEquals("MUSIC OFF", music.getText());
		assertFalse(musicPlaying());
		assertEquals("0\nfalse\n0\n", saved());
		host.command("tap 240 340");
		assertEquals("MUSIC ON", music.getText());
		assertTrue(musicPlaying());
		assertEquals("0\ntrue\n0\n", saved());
		// Leaves music off on disk; setting Configs.musicOn back to true before the new start
		// shows that the off state comes from the file.
		host.command("tap 240 340");
		// A new process starts with the defaults; the menu's load reads the file back.
		Configs.musicOn = true;
		host = new RotrisHost();
		host.start();
		assertFalse(Configs.musicOn);
		assertEquals("MUSIC OFF", ((UIButtonText) menu().mainMenu.getScreen("options").getElementByName("MusicButton")).getText());
		assertFalse(musicPlaying());
	}

	@Test
	public void clearDataYesResetsProgress() throws Exception
	{
		// Level 5 and step 3 are saved first so the reset shows in both the statics and the file.
		Configs.starting_level = 5;
		Configs.tuto_step = 3;
		Configs.write();
		host.command("tap 240 420");
		host.command("tap 240 420");
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
		// While the dialog is open nothing is reset; yes resets level and step but keeps the music
		// flag.
		assertEquals("5\ntrue\n3\n", saved());
		host.command("dialog yes");
		assertEquals(0, Configs.starting_level);
		assertEquals(0, Configs.tuto_step);
		assertEquals("0\ntrue\n0\n", saved());
	}

	@Test
	public void backButtonAndBackKeyReturnToMain() throws Exception
	{
		host.command("tap 240 420");
		assertTrue(menu().mainMenu.getScreen("options").isEnabled());
		host.command("tap 240 580");
		assertTrue(menu().mainMenu.getScreen("main").isEnabled());
		host.command("tap 240 420");
		host.command("key BACK");
		assertTrue(menu().mainMenu.getScreen("main").isEnabled());
		assertFalse(menu().mainMenu.getScreen("options").isEnabled());
	}

	@Test
	public void pauseAndResumeTheEngineAndItsMusic() throws Exception
	{
		host.command("pause");
		// Time is read right after pause; three frames later it has not changed, so paused frames
		// add no engine time.
		double time = Z.engine.getEngineTime();
		host.frames(3);
		assertTrue(Z.engine.isPaused());
		assertEquals(time, Z.engine.getEngineTime(), 0);
		assertFalse(musicPlaying());
		host.command("resume");
		assertFalse(Z.engine.isPaused());
		assertTrue(Z.engine.getEngineTime() > time);
		assertTrue(musicPlaying());
	}

	@Test
	public void exitShutsTheEngineDownAndEndsTheProcess() throws Exception
	{
		MenuContext menu = menu();
		// Allows every permission but turns System.exit into a SecurityException carrying the
		// status, so the exit tap ends in the catch and not the test JVM; finally removes the
		// manager.
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(Permission perm)
			{
			}

			@Override
			public void checkExit(int status)
			{
				throw new SecurityException("exit " + status);
			}
		});
		try
		{
			host.command("tap 240 580");
			fail("no exit");
		}
		catch (SecurityException e)
		{
			assertEquals("exit 0", e.getMessage());
		}
		finally
		{
			System.setSecurityManager(null);
		}
		// Shutdown ran before the exit call: the menu dropped its UI and the music stopped.
		assertNull(menu.mainMenu);
		assertFalse(musicPlaying());
	}
}
