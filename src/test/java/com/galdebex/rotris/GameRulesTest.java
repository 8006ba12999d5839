/*
 * Checks the board rules on a running game. Before each test, start builds a new game through
 * GameTest.play with "0" joined to GameTest.NO_TUTORIAL, skips the countdown and calls
 * GameTest.freeze. Each test then reads or edits the boards fetched by boards() through
 * RotrisHost.field and calls the game's rule methods directly. One test puts an in-memory
 * FileManager in Z.io to load its own two-board level.
 */
package com.galdebex.rotris;

import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.io.FileManager;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.stubs.ShadowGLUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import static org.junit.Assert.*;

/** The board rules (cells, rows, paths, spawn, tutorial steps) on the level file's boards, called on the running game. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLUtils.class)
public class GameRulesTest
{
	RotrisHost host = new RotrisHost();
	RotrisGame game;

	@Before
	public void start() throws Exception
	{
		game = GameTest.play(host, "0" + GameTest.NO_TUTORIAL);
		GameTest.skipCountdown();
		GameTest.freeze(game);
	}

	@SuppressWarnings("unchecked")
	List<BoardData> boards() throws Exception
	{
		return (List<BoardData>) RotrisHost.field(game, "boardList");
	}

	@Test
	public void levelFileGivesBoardsSideBySideWithTheirCells() throws Exception
	{
		List<BoardData> b = boards();
		assertEquals(6, b.size());
		assertEquals(400, b.get(1).baseX);
		assertEquals(-100, b.get(2).baseY);
		assertEquals(new BoardCell(2, 10), b.get(0).spawn);
		assertEquals(9, b.get(0).getCellData(2, 10));
		assertEquals(9, b.get(0).getCellData(15, 7));
		// Only the current board's left column is walled.
		assertEquals(8, b.get(0).getCellData(0, 3));
		assertEquals(9, b.get(1).getCellData(0, 7));
		assertEquals(new BoardCell(1, 7), b.get(1).spawn);
		assertEquals(100, b.get(2).getCellData(15, 10));
		assertTrue(b.get(2).gate.isClosed());
		assertEquals(2, b.get(2).linesToOpen);
		assertTrue(b.get(3).teleported);
		assertEquals(200, b.get(3).getCellData(0, 8));
		assertEquals(201, b.get(3).getCellData(2, 5));
		assertEquals(10, b.get(3).getCellData(10, 9));
		assertTrue(b.get(4).isTimeAttack);
		assertEquals(60, b.get(4).time);
		assertEquals(new BoardCell(11, 1), b.get(4).drop);
		assertFalse(b.get(0).isTimeAttack);
		// The first piece's pivot starts at (8,1), the cell that
		// newPieceOverlappingAtSpawnKillsPinky fills.
		assertEquals(new BoardCell(8, 1), game.playerBlock.pivotCell);
	}

	@Test
	public void boardWithoutSpawnStartsBesideItsIncomingPass() throws Exception
	{
		// Boards A and B share the same parameter lines. A's grid has an s row and B's has none,
		// so B's spawn must come from its incoming pass: (1,2), one column right of (0,2).
		String wall = "#              #\n", board = "00\n16\n6\n250\n0\n0\n";
		String pass = "#              P\n", floor = "################\n";
		String level = "1\nA\n" + board + "0\n" + wall + wall + wall + pass + "# s            #\n" + floor
				+ "B\n" + board + "1\n" + wall + wall + wall + wall + pass + floor + "+\n";
		FileManager io = Z.io;
		// The fake returns this text for every path, reports every file as existing and gives no
		// output stream.
		Z.io = new FileManager()
		{
			public InputStream createInputStream(String path, int type) { return new ByteArrayInputStream(level.getBytes()); }
			public OutputStream createOutputStream(String path, int type) { return null; }
			public boolean exists(String path, int type) { return true; }
		};
		try
		{
			assertTrue(game.loadLevel("two boards"));
		}
		finally
		{
			// Restored in finally so a failing load does not leave the fake in Z.io.
			Z.io = io;
		}
		assertEquals(new BoardCell(0, 2), boards().get(1).incomingPass);
		assertEquals(new BoardCell(1, 2), boards().get(1).spawn);
	}

	@Test
	public void cellsAndPositionsConvert() throws Exception
	{
		Vector2 v = game.boardCellToPosition(new BoardCell(3, 4), 1);
		assertEquals(475, v.x, 0);
		assertEquals(100, v.y, 0);
		// Round trip: (3,4) on board 1 sits at (475,100). A shift of 12 in each axis still reads
		// (3,4), while 13 to the right reads (4,4).
		assertEquals(new BoardCell(3, 4), game.positionToBoardCell(v.x + 12, v.y - 12, 1));
		assertEquals(new BoardCell(4, 4), game.positionToBoardCell(v.x + 13, v.y, 1));
		// Column 0 and anything left of the board read as -1.
		assertEquals(-1, game.positionToBoardCell(400, 0, 1).x);
		assertEquals(-1, game.positionToBoardCell(380, 0, 1).x);
	}

	@Test
	public void fullRowClearsAndColumnsShiftDownToTheFirstWall() throws Exception
	{
		BoardData d = game.getCurrentBoard();
		for (int x = 1; x < 15; x++)
			d.setCellData(x, 5, 1);
		// Above the full row, column 3's 2 drops from (3,4) to (3,5). In column 4 the 8 at (4,4)
		// stops the shift, so it and the 3 above it stay and (4,5) empties.
		d.setCellData(3, 4, 2);
		d.setCellData(4, 4, 8);
		d.setCellData(4, 3, 3);
		game.checkLines();
		assertEquals(2, d.getCellData(3, 5));
		assertEquals(0, d.getCellData(3, 4));
		assertEquals(0, d.getCellData(4, 5));
		assertEquals(8, d.getCellData(4, 4));
		assertEquals(3, d.getCellData(4, 3));
		assertEquals(0, d.getCellData(5, 5));
		// Rows of walls and passes only never clear.
		assertEquals(8, d.getCellData(5, 11));
		assertEquals(-1, d.linesToOpen);
	}

	@Test
	public void walkablesFollowPinkysReachAndPathsEndAtTheGoal() throws Exception
	{
		Pinky p = game.playerPinky;
		// walkablesBoard is filled by this call, so it must run before the checks below.
		p.findWalkablesOverBoard();
		for (BoardCell c : new BoardCell[] {new BoardCell(1, 10), new BoardCell(4, 10), new BoardCell(5, 9), new BoardCell(7, 7)})
			assertTrue(c.x + "," + c.y, p.walkablesBoard.containsItem(c, false));
		assertFalse(p.walkablesBoard.containsItem(new BoardCell(2, 9), false));
		assertFalse(p.walkablesBoard.containsItem(new BoardCell(8, 9), false));
		// (2,10) is board 0's spawn; from it no path to (12,3) is found.
		assertNull(p.getPath(new BoardCell(2, 10), new BoardCell(12, 3)));
		p.findPath(new BoardCell(7, 7));
		assertEquals(new BoardCell(7, 7), ((Pinky.ASearchNodeGrid) p.path.get(p.path.getNum() - 1)).cell);
	}

	@Test
	public void newPieceOverlappingAtSpawnKillsPinky() throws Exception
	{
		// Blocks the starting pivot cell (8,1) before goNextFallingBlock brings the next piece.
		game.getCurrentBoard().setCellData(8, 1, 8);
		game.playerBlock = null;
		game.goNextFallingBlock();
		assertTrue(game.playerPinky.isDead());
	}

	@Test
	public void tutorialWaitingStepsGoOnByBoardAndAction() throws Exception
	{
		Tutorial t = game.tutorial;
		// Trace: at step 11 a rotation alone does not advance, but a move does. On board 2, step 4
		// jumps to 6 in one tick and step 16 reaches 18 after two ticks. Step 19 holds until the
		// current board is 4.
		t.step = 11;
		t.pieceRotated();
		t.tick(0.1f);
		assertEquals(11, t.step);
		t.pieceMoved();
		t.tick(0.1f);
		assertEquals(12, t.step);
		game.currentBoardNumber = 2;
		t.step = 4;
		t.tick(0.1f);
		assertEquals(6, t.step);
		t.step = 16;
		t.tick(0.1f);
		t.tick(0.1f);
		assertEquals(18, t.step);
		t.step = 19;
		t.tick(0.1f);
		assertEquals(19, t.step);
		game.currentBoardNumber = 4;
		t.tick(0.1f);
		assertEquals(20, t.step);
	}
}
