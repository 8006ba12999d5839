/*
 * Plays the game end to end under Robolectric: each test starts a RotrisHost, which drives the
 * real activity with scripted taps, drags, keys and waits, and then reads the game's state, its
 * labels and the saved file, often through reflection into private fields. The static helpers
 * prepare a run: play writes the three-line config (board number, music flag, tutorial step)
 * before start, skipCountdown moves engine time on, freeze stops gravity and putPinky places Pinky
 * on a cell. The instance helpers keep the current host and game, turn board cells into screen
 * taps and poll in steps of 0.1 s of game time.
 */
package com.galdebex.rotris;

import com.google.android.gms.games.Games;
import com.sellevo.zengine.core.GameEngine;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.stubs.ShadowGLUtils;
import com.sellevo.zengine.ui.UILabel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.*;

/** The game (keys, touch pad, rows, Pinky, boards, time attack, tutorial, languages) played through the activity with the host's touches and keys. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLUtils.class)
public class GameTest
{
	/**
	 * Tail of the config text after the board number, with music on and tutorial step 21, so "2" +
	 * NO_TUTORIAL gives "2\ntrue\n21\n", the same layout MenuTest reads back as starting level,
	 * music flag and tutorial step.
	 */
	static final String NO_TUTORIAL = "\ntrue\n21\n";
	RotrisHost host = new RotrisHost();
	RotrisGame game;

	/** Saves the settings (null: first run), starts and taps Play. */
	static RotrisGame play(RotrisHost host, String saved) throws Exception
	{
		// With null nothing is written, which the tutorial and language tests use as a first run.
		if (saved != null)
			Files.write(savedFile().toPath(), saved.getBytes());
		host.start();
		host.command("tap 240 340");
		host.frames(2);
		return ((PlayContext) RotrisHost.field(host.activity, "playContext")).game;
	}

	static File savedFile()
	{
		// The file named "config" in the application's files directory, which reaching a new board
		// rewrites.
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "config");
	}

	/** The countdown counts engine time: moving it on ends the countdown at once. */
	static void skipCountdown() throws Exception
	{
		// engineTime is private to GameEngine, so it is changed by reflection on the shared
		// Z.engine; the first test shows the countdown still running after 2 s of waiting and over
		// by 4.6 s.
		Field f = GameEngine.class.getDeclaredField("engineTime");
		f.setAccessible(true);
		f.setDouble(Z.engine, f.getDouble(Z.engine) + 3.1);
	}

	/** No gravity, so only the player's moves move the piece. */
	static void freeze(RotrisGame game)
	{
		game.getCurrentBoard().speed = 1000000;
	}

	static void putPinky(RotrisGame game, int x, int y)
	{
		Vector2 v = game.boardCellToVectorPosition(new BoardCell(x, y));
		game.playerPinky.moveTo(v.x, v.y);
	}

	/** Block cells relative to the first block (the pivot), blue ones first. */
	static int[][] rel(FallingBlock b, int from)
	{
		// updateBlocks runs first so the block cells follow the pivot after a move, a turn or a
		// direct edit of pivotCell.
		b.updateBlocks();
		int[][] r = new int[b.blocks.length][];
		// Each row is that block's cell minus block from's cell: a block at (6, 3) with block from
		// at (5, 3) gives {1, 0}, and block from itself always gives {0, 0}.
		for (int i = 0; i < r.length; i++)
			r[i] = new int[] {b.blocks[i].cell.x - b.blocks[from].cell.x, b.blocks[i].cell.y - b.blocks[from].cell.y};
		return r;
	}

	/** Blocks from..end turned a quarter clockwise ((x,y) to (-y,x)), the others unchanged. */
	static void assertTurned(int[][] before, int[][] after, int from)
	{
		// For example {1, 0} must become {0, 1} and {0, -1} must become {1, 0}.
		for (int i = 0; i < before.length; i++)
			assertArrayEquals(i < from ? before[i] : new int[] {-before[i][1], before[i][0]}, after[i]);
	}

	void start(int board) throws Exception
	{
		// For example start(2) writes "2\ntrue\n21\n", so play begins on board 2 past the tutorial
		// and, once the countdown is skipped and gravity stopped, only the test's own input moves
		// the piece.
		game = play(host, board + NO_TUTORIAL);
		skipCountdown();
		freeze(game);
	}

	String label(String name) throws Exception
	{
		return ((UILabel) ((PlayContext) RotrisHost.field(host.activity, "playContext")).playingUI.getElementByName(name)).getText();
	}

	void tapCell(int x, int y) throws Exception
	{
		BoardData d = game.getCurrentBoard();
		// Cells are 25 world units apart, so a cell's screen point is the board base plus 25 per
		// cell minus the camera's world origin: baseX 100, cell x 2 and camera x 0 give 150. The
		// camera pans between boards, and subtracting its origin keeps taps right on later boards.
		host.command("tap " + (d.baseX + 25 * x - PlayContext.viewport.getWorldRect().x) + " " + (d.baseY + 25 * y - PlayContext.viewport.getWorldRect().y));
	}

	void waitFor(int board) throws Exception
	{
		// At most 40 waits of 0.1 s, about 4 s of game time, then the assert fails if the board
		// has not changed.
		for (int i = 0; i < 40 && game.currentBoardNumber != board; i++)
			host.waitSeconds(0.1f);
		assertEquals(board, game.currentBoardNumber);
	}

	void waitForDeath() throws Exception
	{
		for (int i = 0; i < 40 && !game.playerPinky.isDead(); i++)
			host.waitSeconds(0.1f);
		assertTrue(game.playerPinky.isDead());
	}

	String talk() throws Exception
	{
		// Pinky's speech is a private field; it is null while Pinky says nothing, as the tutorial
		// test checks.
		return (String) RotrisHost.field(game.playerPinky, "talkingText");
	}

	String[] tutorial(String name) throws Exception
	{
		try (BufferedReader r = new BufferedReader(new InputStreamReader(host.activity.getAssets().open(name))))
		{
			// Array elements are evaluated left to right, so index 0 is the file's first line and
			// index 1 its second.
			return new String[] {r.readLine(), r.readLine()};
		}
	}

	@Test
	public void playShowsLevelAndDescriptionThenCountsDownThenThePieceFalls() throws Exception
	{
		// No skipCountdown here, so the real countdown is timed.
		game = play(host, "0" + NO_TUTORIAL);
		assertEquals("LEVEL 1", label("LevelNumLabel"));
		// The description is split over two labels at a comma, so rejoining them with "," must
		// give the whole localized text.
		assertEquals(Z.locales.str("DESC_WALK"), label("LevelDescLabel") + "," + label("LevelDescLabel2"));
		int y = game.playerBlock.pivotCell.y;
		// At 2 s the game has not started and the pivot has not moved; at 4.6 s it has started,
		// gravity has raised the pivot's y (y grows downwards) and the level label is empty.
		host.waitSeconds(2);
		assertFalse(game.isStarted());
		assertEquals(y, game.playerBlock.pivotCell.y);
		host.waitSeconds(2.6f);
		assertTrue(game.isStarted());
		assertTrue(game.playerBlock.pivotCell.y > y);
		assertEquals("", label("LevelNumLabel"));
	}

	@Test
	public void keysMoveOncePerPressAndBlockedMovesAndTurnsAreUndone() throws Exception
	{
		start(0);
		FallingBlock b = game.playerBlock;
		// p is the live pivot object, so each assert reads the latest position without fetching it
		// again.
		BoardCell p = b.pivotCell;
		int x = p.x, y = p.y;
		host.command("key DPAD_LEFT");
		assertEquals(x - 1, p.x);
		host.command("key DPAD_RIGHT");
		assertEquals(x, p.x);
		host.command("key DPAD_DOWN");
		assertEquals(y + 1, p.y);
		int[][] before = rel(b, 0);
		host.command("key SPACE");
		assertTurned(before, rel(b, 0), 0);
		// Walls in every free cell round the piece: no move or turn can stay.
		p.y = 4;
		// pivotCell was edited directly, so blocksDirty makes the blocks follow before
		// cellCollision checks them.
		b.blocksDirty = true;
		for (int i = 1; i < 15; i++)
			for (int j = 1; j < 9; j++)
				if (!b.cellCollision(new BoardCell(i, j)))
					game.getCurrentBoard().setCellData(i, j, 8);
		before = rel(b, 0);
		for (String key : new String[] {"DPAD_LEFT", "DPAD_RIGHT", "SPACE"})
			host.command("key " + key);
		// After the three blocked keys the pivot and all block offsets are as before, so each
		// refused move or turn was undone.
		assertEquals(x, p.x);
		assertEquals(4, p.y);
		assertArrayEquals(before, rel(b, 0));
	}

	@Test
	public void padTapTurnsDragMovesAndDropsUpHidesSecondFingerTurnsYellow() throws Exception
	{
		start(0);
		FallingBlock b = game.playerBlock;
		BoardCell p = b.pivotCell;
		ControlPad pad = (ControlPad) RotrisHost.field(game, "pad");
		int[][] before = rel(b, 0);
		// A quick tap on the pad area turns the piece.
		host.command("tap 300 650");
		assertTurned(before, rel(b, 0), 0);
		int x = p.x, y = p.y;
		host.command("down 300 650");
		// Holding for 0.3 s shows the pad; a 40 px drag right then moves one column, a drag down
		// makes the piece fall, and a drag above the start point ends the hold and hides the pad.
		host.waitSeconds(0.3f);
		assertTrue(pad.padDrawer.isVisible());
		host.command("move 340 650");
		host.frames(2);
		assertEquals(x + 1, p.x);
		host.command("move 340 680");
		host.frames(2);
		assertTrue(p.y > y);
		host.command("move 340 600");
		host.frames(2);
		assertFalse(pad.active);
		assertFalse(pad.padDrawer.isVisible());
		host.command("up 340 600");
		// Held pad and a second finger's release: the yellow part turns round its first block.
		before = rel(b, 2);
		host.command("down 300 650");
		host.waitSeconds(0.3f);
		host.command("down 400 700 1");
		host.command("up 400 700 1");
		assertTurned(before, rel(b, 2), 2);
		host.command("up 300 650");
	}

	@Test
	public void fullRowsClearShiftDownCountDownAndOpenTheGate() throws Exception
	{
		start(2);
		BoardData d = game.getCurrentBoard();
		host.frames(1);
		assertEquals("2", label("LinesLeftValueLabel"));
		// Fills one hole in row 10 before the drop; once the piece lands, linesToOpen goes from 2
		// to 1 and the gate stays shut.
		d.setCellData(11, 10, 1);
		drop();
		assertEquals(1, d.linesToOpen);
		assertTrue(d.gate.isClosed());
		// Row 9 came down into row 10 with its holes; walls and the gate stayed.
		assertEquals(1, d.getCellData(1, 10));
		assertEquals(0, d.getCellData(4, 10));
		assertEquals(0, d.getCellData(11, 10));
		assertEquals(100, d.getCellData(15, 10));
		assertEquals(0, d.getCellData(4, 9));
		host.frames(1);
		assertEquals("1", label("LinesLeftValueLabel"));
		// Two holes are filled this time, and the second clear brings linesToOpen to 0 and opens
		// the gate.
		d.setCellData(4, 10, 1);
		d.setCellData(11, 10, 1);
		drop();
		assertEquals(0, d.linesToOpen);
		assertFalse(d.gate.isClosed());
		host.frames(1);
		assertEquals("0", label("LinesLeftValueLabel"));
	}

	/** The down key until the piece lands and the next one comes. */
	void drop() throws Exception
	{
		FallingBlock b = game.playerBlock;
		// At most 30 presses; the loop ends once playerBlock is a new object, the piece that
		// replaces the landed one.
		for (int i = 0; i < 30 && game.playerBlock == b; i++)
			host.command("key DPAD_DOWN");
		assertNotSame(b, game.playerBlock);
	}

	@Test
	public void pinkyAlertsWalksAnAStarPathAndDiesFromALongFall() throws Exception
	{
		start(0);
		assertEquals(2, game.getPinkyCell().x);
		// Tapping Pinky's own cell alerts it; tapping another cell then clears the alert and
		// starts a path whose last node is that cell.
		tapCell(2, 10);
		assertTrue(game.playerPinky.isAlerted());
		tapCell(5, 9);
		assertFalse(game.playerPinky.isAlerted());
		assertTrue(game.playerPinky.isFollowingPath());
		assertEquals(new BoardCell(5, 9), ((Pinky.ASearchNodeGrid) game.playerPinky.path.get(game.playerPinky.path.getNum() - 1)).cell);
		// Waits up to 4 s for the path to end, then 0.2 s more before reading Pinky's cell.
		for (int i = 0; i < 40 && game.playerPinky.isFollowingPath(); i++)
			host.waitSeconds(0.1f);
		host.waitSeconds(0.2f);
		assertEquals(new BoardCell(5, 9), game.getPinkyCell());
		// A drop of two rows is safe, one of five kills.
		putPinky(game, 2, 8);
		host.waitSeconds(1.2f);
		assertEquals(Pinky.PinkyState.InFloor, game.playerPinky.getState());
		assertEquals(new BoardCell(2, 10), game.getPinkyCell());
		putPinky(game, 2, 5);
		waitForDeath();
	}

	@Test
	public void crushedPinkyDiesAndTheBoardRestartsFromItsSavedCopy() throws Exception
	{
		start(0);
		BoardData d = game.getCurrentBoard();
		FallingBlock b = game.playerBlock;
		b.updateBlocks();
		// The lowest block is the one with the largest y.
		FallingBlock.Block low = b.blocks[0];
		for (FallingBlock.Block k : b.blocks)
			if (k.cell.y > low.cell.y) low = k;
		int column = low.cell.x;
		for (int x = 1; x < 15; x++)
			d.setCellData(x, 6, 8);
		// Shifts the piece so its lowest block is in row 4, just above Pinky in row 5 on the new
		// floor at row 6: a lowest block at y 1 moves the pivot down 3.
		b.pivotCell.y += 4 - low.cell.y;
		b.blocksDirty = true;
		putPinky(game, column, 5);
		host.frames(3);
		assertFalse(game.playerPinky.isDead());
		// Three frames pass with Pinky alive, then one down key moves the piece into Pinky's cell
		// and kills it.
		host.command("key DPAD_DOWN");
		assertTrue(game.playerPinky.isDead());
		// After up to 4 s the board is a new object without the added wall row, Pinky is back at
		// its start cell, a new piece exists and the countdown runs again.
		for (int i = 0; i < 40 && game.playerPinky.isDead(); i++)
			host.waitSeconds(0.1f);
		assertNotSame(d, game.getCurrentBoard());
		assertEquals(0, game.getCurrentBoard().getCellData(3, 6));
		assertEquals(new BoardCell(2, 10), game.getPinkyCell());
		assertNotSame(b, game.playerBlock);
		assertFalse(game.isStarted());
	}

	@Test
	public void reachingThePassChangesBoardSavesSendsScoreAndPansTheCamera() throws Exception
	{
		((Map<?, ?>) RotrisHost.field(Games.Leaderboards, "boards")).clear();
		start(0);
		float camera = PlayContext.viewport.getWorldRect().x;
		// Pinky at (15, 7) reaches board 0's pass, which moves play to board 1.
		putPinky(game, 15, 7);
		waitFor(1);
		// The saved level becomes 1 and the other two lines keep their values.
		assertEquals("1\ntrue\n21\n", new String(Files.readAllBytes(savedFile().toPath())));
		List<Games.Score> top = Games.Leaderboards.loadTopScores(host.activity.getApiClient(), "LEADERBOARD_ID", 1, 10);
		assertEquals(1, top.get(0).rawScore);
		host.waitSeconds(0.2f);
		float x = PlayContext.viewport.getWorldRect().x;
		// After 0.2 s the camera is part way; by 1.7 s it rests 400 world units to the right,
		// within half a unit.
		assertTrue(x > camera && x < camera + 400);
		host.waitSeconds(1.5f);
		assertEquals(camera + 400, PlayContext.viewport.getWorldRect().x, 0.5f);
	}

	@Test
	public void timeAttackLabelCountsDownAndPinkyDiesAtZero() throws Exception
	{
		game = play(host, "4" + NO_TUTORIAL);
		// Before the countdown ends the label shows the mode name, not a time.
		assertEquals("TIME ATTACK", label("TimeAttackLabel"));
		skipCountdown();
		host.frames(1);
		assertEquals("1:00", label("TimeAttackLabel"));
		Field limit = RotrisGame.class.getDeclaredField("timeLimit");
		limit.setAccessible(true);
		// timeLimit is private; lowering it to 1.5 s brings zero close.
		limit.setFloat(game, 1.5f);
		host.frames(1);
		// The label shows whole seconds: 1.5 s left reads 0:02, and 0.6 s later it reads 0:01.
		assertEquals("0:02", label("TimeAttackLabel"));
		host.waitSeconds(0.6f);
		assertEquals("0:01", label("TimeAttackLabel"));
		waitForDeath();
		for (int i = 0; i < 40 && game.playerPinky.isDead(); i++)
			host.waitSeconds(0.1f);
		// The restart after death sets the limit back to a full minute.
		assertEquals(60f, limit.getFloat(game), 0.01f);
	}

	@Test
	public void teleportEntranceMovesPinkyToTheExit() throws Exception
	{
		start(2);
		// The gate is forced open so Pinky can stand on (15, 10), which moves play to board 3 with
		// Pinky at (2, 5).
		game.getCurrentBoard().gate.open();
		putPinky(game, 15, 10);
		waitFor(3);
		assertEquals(new BoardCell(2, 5), game.getPinkyCell());
	}

	@Test
	public void tutorialTextsAdvanceByTapsAndActions() throws Exception
	{
		game = play(host, null);
		skipCountdown();
		freeze(game);
		host.frames(2);
		String[] en = tutorial("tutorial_en");
		assertEquals(en[0], talk());
		// A tap right after the text appears leaves the step at 0; after waiting 1.1 s the same
		// tap moves it to 1 and shows the second line.
		host.command("tap 240 400");
		assertEquals(0, game.tutorial.step);
		host.waitSeconds(1.1f);
		host.command("tap 240 400");
		assertEquals(1, game.tutorial.step);
		host.frames(1);
		assertEquals(en[1], talk());
		host.waitSeconds(1.1f);
		host.command("tap 240 400");
		host.frames(1);
		assertNull(talk());
		// Tapping Pinky and then a neighbouring cell does the action the tutorial waits for,
		// reaching step 3, which goes on to 4 by itself within 3 s.
		tapCell(2, 10);
		tapCell(3, 10);
		host.frames(1);
		assertEquals(3, game.tutorial.step);
		for (int i = 0; i < 30 && game.tutorial.step == 3; i++)
			host.waitSeconds(0.1f);
		assertEquals(4, game.tutorial.step);
		// A waiting step goes on when the player drags the piece.
		game.tutorial.step = 11;
		host.command("down 300 650");
		host.waitSeconds(0.3f);
		host.command("move 340 650");
		host.frames(2);
		host.command("up 340 650");
		assertEquals(12, game.tutorial.step);
	}

	@Test
	public void spanishPhonesGetSpanishTexts() throws Exception
	{
		// Set before play, so the level label reads "NIVEL 1" and Pinky speaks tutorial_es's first
		// line; finally restores US for the tests that expect English.
		Locale.setDefault(new Locale("es"));
		try
		{
			game = play(host, null);
			assertEquals("NIVEL 1", label("LevelNumLabel"));
			skipCountdown();
			host.frames(2);
			assertEquals(tutorial("tutorial_es")[0], talk());
			assertNotEquals(tutorial("tutorial_en")[0], talk());
		}
		finally
		{
			Locale.setDefault(Locale.US);
		}
	}

	@Test
	public void backKeyReturnsToTheMenu() throws Exception
	{
		start(0);
		host.command("key BACK");
		// Two frames let the switch to the menu context finish before its name is read.
		host.frames(2);
		assertEquals("MENU", Z.engine.getCurrentContextName());
	}
}
