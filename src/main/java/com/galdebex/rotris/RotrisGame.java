/*
 * Runs a puzzle scene in which falling blocks land on a row of side-by-side boards while Pinky
 * walks across them. loadLevel reads every board from a text file, and play then stays on one
 * current board at a time. Each tick advances the timers, the falling block and Pinky;
 * goNextFallingBlock fixes each landed block and clears full rows through checkLines, and
 * checkBoardChange moves play to another board when Pinky walks off an edge. boardBackup keeps the
 * current board as it was on entry, and restart rebuilds from it after Pinky dies. processMessage
 * routes key messages to the block and touch messages to the control pad, tutorial and
 * tap-to-walk.
 */
package com.galdebex.rotris;

import com.sellevo.zengine.assets.Sound;
import com.sellevo.zengine.collection.TArray;
import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.config.ConfigManager;
import com.sellevo.zengine.core.EngineMessage;
import com.sellevo.zengine.core.EngineObject;
import com.sellevo.zengine.core.Logger;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.math.Color;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.core.timing.AsyncCountdownTimer;
import com.sellevo.zengine.graphics2d.AnimatedSprite;
import com.sellevo.zengine.graphics2d.AnimatedSpriteDrawer;
import com.sellevo.zengine.graphics2d.Viewport2D;
import com.sellevo.zengine.input.Controller;
import com.sellevo.zengine.input.ITouchRegionMessageHandler;
import com.sellevo.zengine.input.KeyMessageBody;
import com.sellevo.zengine.input.TouchMessageBody;
import com.sellevo.zengine.input.TouchRegion;
import com.sellevo.zengine.scene2d.Scene2;
import com.sellevo.zengine.ui.UI;
import com.sellevo.zengine.ui.UILabel;
import com.sellevo.zengine.utils.MathUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class RotrisGame extends Scene2 implements ITouchRegionMessageHandler {

	/**
	 * When true, a tap near the top-right of the screen moves Pinky to the next board's spawn cell
	 * (see processMessage).
	 */
	boolean TEST_MODE = false;

	/**
	 * tick does nothing but animate the background until loadLevel has returned true.
	 */
	private boolean levelLoaded = false;

	AnimatedSpriteDrawer blockBrush = EngineObject
			.newObject(AnimatedSpriteDrawer.class);

	/**
	 * Boards in file order; the index in this list is the board number used everywhere else.
	 */
	private List<BoardData> boardList;

	int currentBoardNumber;

	/**
	 * Null between blocks and while Pinky stands on the board's right border column; tick only
	 * advances it when non-null.
	 */
	FallingBlock playerBlock;
	Pinky playerPinky;

	private boolean GAMEOVER;

	private GameBackground background;

	private AsyncCountdownTimer countdownStart;
	Tutorial tutorial;

	private UILabel linesLeftLabel;
	private UILabel linesLeftValueLabel;
	private UILabel levelDescLabel;
	private UILabel levelDescLabel2;
	private UILabel levelNumLabel;
	private UILabel timeAttackLabel;

	/**
	 * Seconds left on a time-attack board, reset from the board's time on every (re)entry and
	 * counted down only while the countdown is over and Pinky is not talking.
	 */
	private float timeLimit;

	/**
	 * Snapshot of the current board taken on entry; restart builds a new BoardData from it, so the
	 * snapshot is not the object that play changes.
	 */
	private BoardData boardBackup;
	private Sound sfxTeleport;

	public boolean isStarted() {
		// The countdown starts at 3 seconds, so play is live only once its time has gone below
		// zero.
		return countdownStart.getCurrentTime() < 0;
	}

	/**
	 * World position of a cell's center on the given board: the board's base plus the cell index
	 * times the block size, with no half-block offset.
	 */
	public Vector2 boardCellToPosition(BoardCell cell, int boardNum) {
		return new Vector2(boardList.get(boardNum).baseX + cell.x
				* PinkyGameGlobals.BLOCKWIDTH, boardList.get(boardNum).baseY
				+ cell.y * PinkyGameGlobals.BLOCKHEIGHT);
	}

	public Vector2 boardCellToVectorPosition(BoardCell cell) {
		return boardCellToPosition(cell, currentBoardNumber);
	}

	public BoardCell positionToBoardCell(float posX, float posY, int boardNum) {
		BoardData board = boardList.get(boardNum);
		// Adding half a block before the integer division rounds to the nearest cell: baseX + 2.4
		// blocks gives column 2, baseX + 2.6 blocks gives column 3.
		int x = (int) (posX - board.baseX + PinkyGameGlobals.HALFBLOCKWIDTH)
				/ PinkyGameGlobals.BLOCKWIDTH;
		int y = (int) (posY - board.baseY + PinkyGameGlobals.HALFBLOCKHEIGHT)
				/ PinkyGameGlobals.BLOCKHEIGHT;

		// Any column at or below 0 is lowered by one, so column 0 and a point just left of the
		// board both come out negative; checkBoardChange treats these as being off the left edge.
		// Rows get no such shift.
		if (x <= 0) {
			x--;
		}
		return new BoardCell(x, y);
	}

	public BoardCell positionToBoardCell(float posX, float posY) {
		return positionToBoardCell(posX, posY, currentBoardNumber);
	}

	public BoardCell getPinkyCell() {
		return positionToBoardCell(playerPinky.getX(), playerPinky.getY());
	}

	public BoardCell getPinkyCell(int boardNum) {
		return positionToBoardCell(playerPinky.getX(), playerPinky.getY(),
				boardNum);
	}

	/**
	 * Reads the level file name from the "file" parameter; on an IOException the scene stays
	 * unloaded and tick skips game logic.
	 */
	void load(Config node) {
		try {
			levelLoaded = loadLevel(node.getParam("file").asString());
		} catch (IOException e) {
			Logger.critical("Rotris", "Error loading game levels.");
		}
	}

	/**
	 * File layout: one line with the starting board number (0 means use Configs.starting_level),
	 * then for each board a description line, a line of up to two digits for pertimedBlocks, then
	 * width, height, speed, linesToOpen, time and desplY on separate lines, then height rows of
	 * map characters. Reading stops at a line starting with '+'.
	 */
	public boolean loadLevel(String filename) throws IOException {
		boolean haveSpawn;
		// A null stream is the only failure reported through the return value; malformed numbers
		// throw instead.
		InputStream inputStream = Z.io.createInputStream(filename, 2);
		BufferedReader levelReader;
		String line;
		int lineLength;
		int boardIndex;
		int basex = 0;
		int basey = 0;
		if (inputStream != null) {
			levelReader = new BufferedReader(new InputStreamReader(inputStream));
			boardList = new ArrayList<BoardData>();
			line = levelReader.readLine();
			currentBoardNumber = Integer.parseInt(line);
			if (currentBoardNumber == 0)
				currentBoardNumber = Configs.starting_level;
			line = levelReader.readLine();
			boardIndex = 0;
			while (line.charAt(0) != '+') {
				BoardData board = new BoardData();
				boardList.add(board);
				board.baseX = basex;
				board.baseY = basey;
				board.id = boardIndex;
				board.description = line;
				Logger.debug("Rotris", "Reading map: " + line);
				line = levelReader.readLine();
				lineLength = line.length();
				// Each of the first two characters of this line must be a digit from 0 to 2; an
				// out-of-range digit falls back to 0, a missing one stays 0.
				board.pertimedBlocks[0] = 0;
				board.pertimedBlocks[1] = 0;
				for (int i = 0; i < 2 && lineLength >= i + 1; i++) {
					String num = line.charAt(i) + "";
					board.pertimedBlocks[i] = Integer.parseInt(num);
					if (board.pertimedBlocks[i] < 0
							|| board.pertimedBlocks[i] > 2) {
						board.pertimedBlocks[i] = 0;
					}
				}

				board.width = Integer.parseInt(levelReader.readLine());
				board.height = Integer.parseInt(levelReader.readLine());

				board.speed = Integer.parseInt(levelReader.readLine());
				board.linesToOpen = Integer.parseInt(levelReader.readLine());

				board.time = Integer.parseInt(levelReader.readLine());
				// Any positive time makes the board a time-attack board with that many seconds.
				if (board.time > 0)
					board.isTimeAttack = true;

				board.totalLinesToOpen = board.linesToOpen;
				board.desplY = Integer.parseInt(levelReader.readLine());
				// The vertical offset is given in whole blocks and converted to world units here,
				// replacing the basey default set above.
				board.baseY = board.desplY * PinkyGameGlobals.BLOCKHEIGHT;
				haveSpawn = false;
				board.teleported = false;
				for (int j = 0; j < board.height; j++) {
					line = levelReader.readLine();
					lineLength = line.length();

					// Characters past the declared width are ignored, and short rows leave their
					// remaining cells at whatever BoardData starts them with.
					for (int l = 0; l < lineLength && l <= board.width - 1; l++) {

						switch (line.charAt(l)) {
						case '#':
							board.setCellData(l, j, PinkyGameGlobals.BLOCK_Wall);
							break;
						case 'w':
							board.setCellData(l, j, PinkyGameGlobals.BLOCK_SpikeTrap);
							break;
						case ' ':
							board.setCellData(l, j, PinkyGameGlobals.BLOCK_FreeSpace);
							break;
						// The pass cell becomes a gate with its own Gate object only when lines
						// must be cleared to open it; otherwise it is a plain, open pass.
						case 'P':
							board.pass = new BoardCell(l, j);
							if (board.linesToOpen > 0) {
								board.setCellData(l, j, PinkyGameGlobals.BLOCK_Gate);
								board.gate = EngineObject.newObject(Gate.class);
								board.gate.setPosition(l
										* PinkyGameGlobals.BLOCKWIDTH + basex,
										board.baseY + basey + j
												* PinkyGameGlobals.BLOCKHEIGHT);

							} else {
								board.setCellData(l, j, PinkyGameGlobals.BLOCK_Pass);
							}
							break;
						// 's' puts the spawn on a pass cell, 'S' on free space and 't' on a
						// teleport exit; a later spawn character on the same board overwrites an
						// earlier one.
						case 's':
							board.setCellData(l, j, PinkyGameGlobals.BLOCK_Pass);
							board.spawn = new BoardCell(l, j);
							haveSpawn = true;
							break;
						case 'S':
							board.setCellData(l, j, PinkyGameGlobals.BLOCK_FreeSpace);
							board.spawn = new BoardCell(l, j);
							haveSpawn = true;
							break;
						case 'D':
							board.drop = new BoardCell(l, j);
							board.setCellData(l, j, PinkyGameGlobals.BLOCK_FreeSpace);
							break;
						case 't':
							board.setCellData(l, j, PinkyGameGlobals.BLOCK_TeleportExit);
							board.spawn = new BoardCell(l, j);
							board.teleported = true;
							haveSpawn = true;
							break;
						default:
							// Any other character is stored as its digit value, e.g. '3' becomes
							// 3; drawBoards shows values below 8 as colored block frames.
							board.setCellData(l, j, line.charAt(l) - '0');
							break;
						}

					}
				}
				// Every board after the first gets an entry at column 0 on the row that lines up
				// in world space with the previous board's pass, so the previous board must
				// contain a 'P'. Example: previous desplY 2 and pass.y 5, this desplY 3, so diffY
				// is 1 and the entry goes on row 4, world row 7 on both boards.
				if (boardIndex > 0) {
					int diffY = board.desplY - boardList.get(boardIndex - 1).desplY;
					if (board.teleported)
						board.setCellData(0,
								boardList.get(boardIndex - 1).pass.y - diffY,
								PinkyGameGlobals.BLOCK_TeleportEnter);
					else
						board.setCellData(0,
								boardList.get(boardIndex - 1).pass.y - diffY, PinkyGameGlobals.BLOCK_Pass);
					board.incomingPass = new BoardCell(0,
							boardList.get(boardIndex - 1).pass.y - diffY);

					// With no spawn character, Pinky appears one cell right of the entry.
					if (!haveSpawn)
						board.spawn = new BoardCell(1,
								boardList.get(boardIndex - 1).pass.y - diffY);

				}
				// Boards are laid out left to right, each starting where the previous one's width
				// ends.
				basex += board.width * PinkyGameGlobals.BLOCKWIDTH;
				line = levelReader.readLine();
				boardIndex++;
			}
			levelReader.close();

			// The backup is taken after the pass is closed, so restarts also begin with it closed.
			boardList.get(currentBoardNumber).closePass();
			boardBackup = new BoardData(boardList.get(currentBoardNumber));
			float boardWidth = boardBackup.width * PinkyGameGlobals.BLOCKWIDTH;
			float boardHeight = boardBackup.height * PinkyGameGlobals.BLOCKHEIGHT;
			// Cells are drawn centered on their positions, so half a block is taken off to center
			// the camera on the board.
			Z.renderer.getViewport2D("fullscreen").setFocus(
					boardBackup.baseX + boardWidth / 2 - PinkyGameGlobals.HALFBLOCKWIDTH,
					boardBackup.baseY + boardHeight / 2 - PinkyGameGlobals.HALFBLOCKHEIGHT);

			// This order matters: Pinky must exist before goNextFallingBlock, which may kill Pinky
			// or repath it against the new block.
			pinkySpawn();
			goNextFallingBlock();
			countdownStart.reset();
			timeLimit = boardList.get(currentBoardNumber).time;

			return true;
		} else {
			Logger.critical("Rotris",
					"Error loading level from file " + filename);
			return false;
		}

	}

	public void restart() {
		// Only the current board is reset; boards already left keep their state.
		BoardData resetBoard = new BoardData(boardBackup);
		boardList.set(this.currentBoardNumber, resetBoard);

		if (resetBoard.gate != null) {
			resetBoard.gate.close();
		}
		resetBoard.closePass();
		timeLimit = resetBoard.time;
		if (this.playerBlock != null) {
			this.playerBlock = null;
		}
		pinkySpawn();
		goNextFallingBlock();
		countdownStart.reset();
	}

	/**
	 * Column width - 1 marks Pinky as being on the right border, which makes tick drop the falling
	 * block. Any column left of the board (or past its right edge) starts a search for a board
	 * where Pinky is strictly inside, and the first such board becomes current.
	 */
	public void checkBoardChange() {
		BoardCell pinkyCell;
		BoardData board = boardList.get(currentBoardNumber);
		Vector2 pinkySafePosition;
		pinkyCell = getPinkyCell();

		if (pinkyCell.x <= 0 || pinkyCell.x >= (board.width - 1)) {
			if (pinkyCell.x == board.width - 1) {
				pinkyGotBorders = true;
			} else {
				for (int i = 0; i < boardList.size(); i++) {
					if (i != currentBoardNumber) {
						BoardData newBoard = boardList.get(i);
						pinkyCell = getPinkyCell(i);
						if (pinkyCell.x > 0 && pinkyCell.x < (newBoard.width - 1)) {
							currentBoardNumber = i;
							Logger.debug("pepe" + i, "");
							// If Pinky did not arrive on the new board's spawn cell, it is sent
							// walking there along a freshly computed path.
							if (!newBoard.spawn.equals(pinkyCell)) {
								playerPinky.findWalkablesOverBoard();
								playerPinky.getPath(pinkyCell, newBoard.spawn);
							}
							playerPinky.crossingLevel = false;
							// Progress is saved and a score sent only when the board reached
							// differs from the stored starting level, so re-entering the same
							// board writes nothing.
							if (Configs.starting_level != this.currentBoardNumber) {
								Configs.starting_level = this.currentBoardNumber;
								Configs.tuto_step = this.tutorial.step;
								Configs.write();
								Z.engine.exec("sendScore LEADERBOARD_ID "
										+ this.currentBoardNumber);
							}
							// Snaps Pinky to the center of the cell it entered.
							pinkySafePosition = boardCellToVectorPosition(pinkyCell);

							playerPinky.moveTo(pinkySafePosition.x,
									pinkySafePosition.y);

							newBoard.closePass();
							boardBackup = new BoardData(
									boardList.get(currentBoardNumber));
							timeLimit = boardList.get(currentBoardNumber).time;
							if (this.playerBlock != null) {
								this.playerBlock = null;
							}
							goNextFallingBlock();

							pinkyGotBorders = false;

							countdownStart.reset();
							float boardWidth = boardList.get(i).width
									* PinkyGameGlobals.BLOCKWIDTH;
							float boardHeight = boardList.get(i).height
									* PinkyGameGlobals.BLOCKHEIGHT;

							// Unlike loadLevel, which jumps the camera, this scrolls it to the new
							// board at a constant speed of 400.
							Z.renderer.getViewport2D("fullscreen").lookAt(
									boardList.get(i).baseX + boardWidth / 2
											- PinkyGameGlobals.HALFBLOCKWIDTH,
									boardList.get(i).baseY + boardHeight / 2
											- PinkyGameGlobals.HALFBLOCKHEIGHT,
									Viewport2D.CameraFocusMode.ProgressiveConstantSpeed,
									400);
							return;
						} else {
							if (pinkyCell.x == 0) {
								pinkyGotBorders = true;
							}
						}
					}
				}
			}

		}
	}

	/**
	 * Repeats until no full row remains. A row from 1 to height - 2 counts as full when it has no
	 * free cell and at least one colored cell (1 to 7). Each cleared row lowers linesToOpen and
	 * opens the gate when the count reaches zero.
	 */
	public void checkLines() {
		BoardData board = boardList.get(currentBoardNumber);
		boolean modified = true;
		BoardCell pinkyCell;
		int cellData;
		int lineToRemove = -1;
		int i, j;
		boolean needRepath = false;
		while (modified) {
			pinkyCell = getPinkyCell();
			modified = false;
			for (j = 1; j < board.height - 1; j++) {
				boolean whiteSpace = false;
				boolean coloredBlock = false;
				for (i = 0; i < board.width; i++) {
					cellData = board.getCellData(i, j);
					if (cellData == PinkyGameGlobals.BLOCK_FreeSpace) {
						whiteSpace = true;
						break;
					} else if (cellData > 0 && cellData < 8)
						coloredBlock = true;
				}
				if (!whiteSpace && coloredBlock) {
					lineToRemove = j;
					break;
				}
			}

			if (lineToRemove >= 0) {
				needRepath = true;
				sfxLine.play();
				board.linesToOpen--;
				if (board.linesToOpen == 0) {
					if (board.gate != null) {
						if (board.gate.isClosed())
							board.gate.open();
					}
				}
				// Only cells below 8 are cleared; walls and other special cells in a full row
				// stay.
				for (i = 0; i < board.width; i++) {
					if (board.getCellData(i, lineToRemove) < 8)
						board.setCellData(i, lineToRemove, PinkyGameGlobals.BLOCK_FreeSpace);
				}

				// Once a column meets a cell of 8 or more, either above or at the current row,
				// nothing higher in that column moves, so walls hold up what rests on them.
				boolean[] isBlocked = new boolean[board.width];

				// Moves each column down one row from the cleared row upward. Example: clearing
				// row 5 moves row 4 into 5, row 3 into 4 and so on up to row 0 into row 1, unless
				// a column is blocked.
				for (j = lineToRemove; j > 0; j--) {
					for (i = 0; i < board.width; i++) {
						if (!isBlocked[i] && board.getCellData(i, j - 1) < 8
								&& board.getCellData(i, j) < 8) {
							board.setCellData(i, j, board.getCellData(i, j - 1));
							// A non-free cell falling into Pinky's cell pushes Pinky down one cell
							// with it.
							if (pinkyCell.x == i && pinkyCell.y == j) {
								if (board.getCellData(i, j - 1) != PinkyGameGlobals.BLOCK_FreeSpace) {
									playerPinky.displaceCells(0, 1);
								}
							}
							board.setCellData(i, j - 1, PinkyGameGlobals.BLOCK_FreeSpace);
						} else
							isBlocked[i] = true;
					}
				}
				// Row 1 is cleared afterwards so nothing is left duplicated at the top.
				for (i = 0; i < board.width; i++) {
					if (board.getCellData(i, 1) < 8)
						board.setCellData(i, 1, PinkyGameGlobals.BLOCK_FreeSpace);
				}
				modified = true;
				lineToRemove = -1;
			}
		}
		// Walkable cells are recomputed once after all clears, not per row.
		if (needRepath) {
			playerPinky.findWalkablesOverBoard();
		}
	}

	boolean pinkyGotBorders;

	void pinkySpawn() {

		BoardData board = boardList.get(currentBoardNumber);
		if (playerPinky == null)
			playerPinky = new Pinky(this);

		playerPinky.spawn(board.spawn);
		pinkyGotBorders = false;
	}

	/**
	 * Does nothing after GAMEOVER. Otherwise the landed block is fixed into the board before rows
	 * are checked, so its cells count toward full rows.
	 */
	public void goNextFallingBlock() {

		if (!this.GAMEOVER) {
			BoardData board = getCurrentBoard();
			if (this.playerBlock != null) {
				this.playerBlock.fixToBoard(board);
				this.playerBlock = null;
			}

			checkLines();
			this.playerBlock = new FallingBlock(this);
			// The pad is deactivated on every new block, so a touch that is still held does not
			// carry over to it.
			this.pad.deactivate();

			// The new block pivots at the board's 'D' cell if it has one, else at the middle
			// column of row 1.
			if (board.drop != null)
				this.playerBlock.pivotCell = new BoardCell(board.drop);
			else
				this.playerBlock.pivotCell = new BoardCell(board.width / 2,
						1);

			// A new block that already overlaps the board kills Pinky, which makes the next tick
			// restart the board.
			if (playerBlock.boardCollision(board)) {
				playerPinky.die();
			}
			if (!playerPinky.isDead()) {
				playerPinky.findWalkablesOverBoard();

				playerPinky.rePath();
			}
		}
	}

	/**
	 * Checks the current board and its neighbors on both sides, and in each only the 3 by 3 cells
	 * around Pinky, so collisions still work while Pinky straddles two boards.
	 */
	public void checkCollisionsForPinky() {
		BoardData board;
		Rect blockRect;
		int cellData;
		BoardCell pinkyCell;
		blockRect = new Rect();
		blockRect.width = PinkyGameGlobals.BLOCKWIDTH;
		blockRect.height = PinkyGameGlobals.BLOCKHEIGHT;

		for (int cb = this.currentBoardNumber - 1; cb < this.currentBoardNumber + 2; cb++) {
			if (cb >= 0 && cb < this.boardList.size()) {
				board = this.boardList.get(cb);
				pinkyCell = positionToBoardCell(playerPinky.getX(),
						playerPinky.getY(), cb);
				for (int i = pinkyCell.x - 1; i < pinkyCell.x + 2; i++) {
					for (int j = pinkyCell.y - 1; j < pinkyCell.y + 2; j++) {
						if (i >= 0 && i < board.width && j >= 0
								&& j < board.height) {
							cellData = board.getCellData(i, j);
							// A cell is solid when it is not free and either its value is below 9,
							// it is a closed gate or it is a teleport entrance; && binds tighter
							// than ||, so the gate test applies only to gate cells.
							if (cellData != PinkyGameGlobals.BLOCK_FreeSpace
									&& (cellData < 9
											|| cellData == PinkyGameGlobals.BLOCK_Gate
											&& board.gate.isClosed() || cellData == PinkyGameGlobals.BLOCK_TeleportEnter)) {
								// Each cell's rectangle is centered on its position, matching how
								// drawBoards places sprites.
								blockRect.x = board.baseX + i
										* PinkyGameGlobals.BLOCKWIDTH - PinkyGameGlobals.HALFBLOCKWIDTH;
								blockRect.y = board.baseY + j
										* PinkyGameGlobals.BLOCKHEIGHT - PinkyGameGlobals.HALFBLOCKHEIGHT;
								Rect pinkyRect = playerPinky
										.getCollisionSkin();
								Rect collisionRect = Rect.intersect(blockRect,
										pinkyRect);

								if (!collisionRect.isEmpty()) {
									// Touching a teleport entrance sends Pinky to the board's spawn cell
									if (cellData == PinkyGameGlobals.BLOCK_TeleportEnter
											&& !playerPinky.isDead()) {
										this.sfxTeleport.play();
										this.playerPinky.moveTo(
												board.baseX
														+ board.spawn.x
														* PinkyGameGlobals.BLOCKWIDTH,
												board.baseY
														+ board.spawn.y
														* PinkyGameGlobals.BLOCKHEIGHT);
										// Returning right away skips the remaining cells, which
										// were found for Pinky's position before the teleport.
										this.checkBoardChange();
										return;
									} else {
										playerPinky.applyCollisionResponse(
												collisionRect, blockRect, false);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	public BoardData getCurrentBoard() {

		return boardList.get(currentBoardNumber);
	}

	/**
	 * Creates the timer, tutorial and UI label references, then registers this scene for messages
	 * and for touches over the full viewport; the ControlPad is created last.
	 */
	public RotrisGame(UI playingUI) {
		super();
		blockBrush.loadFromConfig(ConfigManager.getConfigByName("Block"));

		background = new GameBackground();
		countdownStart = new AsyncCountdownTimer(3.0);
		tutorial = new Tutorial(this);

		linesLeftLabel = (UILabel) playingUI
				.getElementByName("LinesLeftTextLabel");
		linesLeftValueLabel = (UILabel) playingUI
				.getElementByName("LinesLeftValueLabel");
		levelDescLabel = (UILabel) playingUI.getElementByName("LevelDescLabel");
		levelDescLabel2 = (UILabel) playingUI
				.getElementByName("LevelDescLabel2");
		levelNumLabel = (UILabel) playingUI.getElementByName("LevelNumLabel");
		timeAttackLabel = (UILabel) playingUI.getElementByName("TimeAttackLabel");
		
		Z.input.registerMessageHandler(this);
		canvasRect = TouchRegion
				.createFullViewportTouchRegion(PlayContext.viewport);
		Z.input.getTouchScreen().registerRegionTouchHandler(this);

		sfxLine = Z.sound.getSound("line");
		sfxTeleport = Z.sound.getSound("teleport");
		pad = new ControlPad(this);

	}

	@Override
	protected void onUnregister() {

		// Gates and the block drawer were created through EngineObject, so they are removed
		// through it too.
		background.removeDrawers();
		for (BoardData board : boardList) {
			if (board.gate != null) {
				EngineObject.removeObject(board.gate);
			}
		}
		EngineObject.removeObject(blockBrush);

		blockBrush = null;
		Pinky.removeDrawer();

	}

	@Override
	public void draw(Viewport2D vp, float layer) {
		background.draw(vp, layer);
		BoardData board = boardList.get(currentBoardNumber);
		drawBoards(vp, layer);
		if (playerBlock != null) {
			playerBlock.draw(vp, layer);
		}

		if (playerPinky != null) {
			playerPinky.draw(vp, layer);
		}

		// The lines counter is hidden on boards that start with no lines to clear, and never shows
		// a value below zero.
		if(board.totalLinesToOpen > 0) {
			linesLeftValueLabel.setVisible(true);
			linesLeftLabel.setVisible(true);
			linesLeftValueLabel.setText("" + ((board.linesToOpen > 0) ? board.linesToOpen : 0));
		}
		else {
			linesLeftValueLabel.setVisible(false);
			linesLeftLabel.setVisible(false);
		}
		// The level number and description stay on screen during the countdown and until its time
		// passes -1, about a second after play starts.
		if (countdownStart.getCurrentTime() > -1) {
			levelNumLabel.setText(Z.locales.str("LEVEL") + " "
					+ (currentBoardNumber + 1));

			// A comma in the localized description splits it across the two description labels;
			// anything after a second comma is not shown.
			String descs[] = Z.locales.str(board.description).split(",");

			levelDescLabel.setText(descs[0]);

			levelDescLabel2
					.setText(descs.length > 1 ? descs[1] : "");

		} else {
			levelDescLabel.setText("");
			levelDescLabel2.setText("");
			levelNumLabel.setText("");
		}
		
		if(board.isTimeAttack) {
			if(countdownStart.getCurrentTime() > 0) timeAttackLabel.setText(Z.locales.str("TIME ATTACK"));
			else{
				if(timeLimit > 0) {
					// Shows time rounded up as m:ss, e.g. 75.2 seconds gives 76, shown as 1:16,
					// and 65 gives 1:05.
					int seconds = (int) Math.ceil(timeLimit) % 60;
					timeAttackLabel.setText( (int) Math.ceil(timeLimit) / 60 + ":" + 
								   (seconds > 9 ? seconds : "0" + seconds));
				}else timeAttackLabel.setText("");
			}
		}else timeAttackLabel.setText("");
		pad.draw(vp, layer);
	}

	private void drawBoards(Viewport2D vp, float layer) {
		AnimatedSprite colorBlockSprite = blockBrush.getSpriteByName("BLOCK");
		AnimatedSprite passSprite = blockBrush.getSpriteByName("PASS");
		AnimatedSprite wallSprite = blockBrush.getSpriteByName("WALL");
		AnimatedSprite teleportEnter = blockBrush.getSpriteByName("TELEPORT_ENTER");
		AnimatedSprite teleportExit = blockBrush.getSpriteByName("TELEPORT_EXIT");
		AnimatedSprite spikeTrap = blockBrush.getSpriteByName("SPIKE_TRAP");
		int cellData = 0;
		float blockX, blockY;
		float vpWorldLeft = vp.getWorldRect().x;
		float vpWorldRight = vpWorldLeft + vp.getWorldRect().width;

		for (BoardData board : boardList) {

			// Skips boards entirely outside the viewport horizontally; the cell loop below culls
			// single cells as well.
			if (board.baseX - 13 > vpWorldRight)
				continue;

			if (board.baseX - PinkyGameGlobals.HALFBLOCKWIDTH + board.width * PinkyGameGlobals.BLOCKWIDTH <
					vpWorldLeft)
				continue;

			for (int i = 0; i < board.height; i++) {
				for (int j = 0; j < board.width; j++) {
					cellData = board.getCellData(j, i);
					if (cellData != PinkyGameGlobals.BLOCK_FreeSpace) {
						blockX = board.baseX + j * PinkyGameGlobals.BLOCKWIDTH;
						blockY = board.baseY + i * PinkyGameGlobals.BLOCKHEIGHT;

						if (blockX - PinkyGameGlobals.HALFBLOCKWIDTH > vpWorldRight)
							continue;
						if (blockX + PinkyGameGlobals.HALFBLOCKWIDTH < vpWorldLeft)
							continue;

						if (cellData < 8) {
							// Colored values 1 to 7 select sprite frames 0 to 6.
							colorBlockSprite.setCurrentFrameNumber(cellData - 1);
							colorBlockSprite.draw(vp, blockX, blockY,
									Vector2.One, 0, Color.White, true, layer);
						} else if (cellData == PinkyGameGlobals.BLOCK_Wall) {
							wallSprite.draw(vp, blockX, blockY, Vector2.One, 0,
									Color.White, true, layer);
						} else if (cellData == PinkyGameGlobals.BLOCK_Pass) {
							passSprite.draw(vp, blockX, blockY, Vector2.One, 0,
									Color.White, true, layer);
						} else if (cellData == PinkyGameGlobals.BLOCK_TeleportEnter) {
							teleportEnter.draw(vp, blockX, blockY, Vector2.One,
									0, Color.White, true, layer);
						} else if (cellData == PinkyGameGlobals.BLOCK_TeleportExit) {
							teleportExit.draw(vp, blockX, blockY, Vector2.One,
									0, Color.White, true, layer);
						} else if (cellData == PinkyGameGlobals.BLOCK_SpikeTrap) {
							spikeTrap.draw(vp, blockX, blockY, Vector2.One,
									0, Color.White, true, layer);
						}
					}
				}
			}
			// Gates are drawn after the board's cells, so they appear over the gate cell.
			if (board.gate != null) {
				board.gate.draw(vp, layer);
			}
		}
	}

	@Override
	public void tick(float deltaSeconds) {
		BoardData currentBoard = boardList.get(currentBoardNumber);
		this.background.tick(deltaSeconds);
		if (levelLoaded) {
			blockBrush.tick(deltaSeconds);
			if (isStarted()) {
				// Time does not run while Pinky is talking.
				if(!playerPinky.isTalking()) this.timeLimit -= deltaSeconds;
				// Once play starts, a teleport exit on the spawn cell turns into free space, so it
				// shows only until the countdown ends.
				if (currentBoard.getCellData(currentBoard.spawn.x,
						currentBoard.spawn.y) == PinkyGameGlobals.BLOCK_TeleportExit) {
					currentBoard.setCellData(currentBoard.spawn.x,
							currentBoard.spawn.y, PinkyGameGlobals.BLOCK_FreeSpace);
				}
				this.pad.tick(deltaSeconds);
				this.tutorial.tick(deltaSeconds);
			}
			if (currentBoard.isTimeAttack && this.timeLimit < 0) {
				playerPinky.die();
			}
			// restart runs before Pinky's own tick, so a death from either check above is handled
			// in the same frame.
			if (playerPinky.getState() == Pinky.PinkyState.Dead) {
				restart();
			}
			playerPinky.tick(deltaSeconds);
			if (!playerPinky.isTalking()) {
				// While Pinky stands on the right border column the falling block is dropped; the
				// next board change creates a new one.
				if (this.pinkyGotBorders) {
					if (this.playerBlock != null) {
						this.playerBlock = null;
					}
				}
				if (playerBlock != null) {

					playerBlock.tick(deltaSeconds);

					if (playerBlock.isDroped()) {
						goNextFallingBlock();
					}

				}

				if (currentBoard.gate != null) {
					currentBoard.gate.tick(deltaSeconds);
				}

				// Runs after the gate ticks; if it switches boards, the rest of this tick still
				// used the board that was current when the tick began.
				checkBoardChange();
			}
		}
	}

	private ControlPad pad;
	private Sound sfxLine;
	final TouchRegion canvasRect;

	@Override
	public boolean processMessage(EngineMessage message) {
		boolean handled = false;
		// Messages with id 1002 are read as key messages and are always reported as handled, even
		// when no key action applies.
		if (message.getMessageId() == 1002) {
			KeyMessageBody keyMessageBody = message
					.getBody(KeyMessageBody.class);
			boolean canMove = false;

			if (playerBlock != null && isStarted() && !playerPinky.isTalking())
				canMove = true;

			if (keyMessageBody != null) {
				switch (keyMessageBody.getKeyId()) {
				// Key ids 51 and 606 switch to the "MENU" context when pressed and consume the
				// message in any key state.
				case 51:
				case 606:
					if (keyMessageBody.getKeyState() == Controller.ButtonState.Pressed)
						Z.engine.setGameContext("MENU");
					return true;

				default:
					// Block keys act only on a press, and only when a block exists, play has
					// started and Pinky is not talking.
					if (canMove && keyMessageBody.getKeyState() == Controller.ButtonState.Pressed) {
						switch (keyMessageBody.getKeyId()) {
						case 90:
						case 2122:
							this.playerBlock.moveLeft();
							break;

						case 91:
						case 2123:
							this.playerBlock.moveRight();
							break;

						case 93:
						case 2121:
							this.playerBlock.moveDown();
							break;

						case 53:
							this.playerBlock.rotateAllRight();
							break;
						}
					}
					break;
				}
			}

			handled = true;

		} else if (isStarted()) {
			if (message.getMessageId() == 1001) {

				TouchMessageBody touchMessageBody = (TouchMessageBody) message
						.getBody();
				Vector2 screenTouch = touchMessageBody.getLocalPoint();
				// Local touch points are turned into world coordinates and shifted by half a block
				// into the frame where cells span from their index times the block size.
				float worldTouchX = screenTouch.x
						+ PlayContext.viewport.getWorldRect().x + PinkyGameGlobals.HALFBLOCKWIDTH;
				float worldTouchY = screenTouch.y
						+ PlayContext.viewport.getWorldRect().y + PinkyGameGlobals.HALFBLOCKHEIGHT;
				switch (touchMessageBody.getType()) {
				case JustPressed:
					if (this.TEST_MODE
							&& touchMessageBody.getLocalPoint().x > 400
							&& touchMessageBody.getLocalPoint().y < 100) {
						BoardData nextboard = boardList
								.get(currentBoardNumber + 1);
						Vector2 pos = this.boardCellToPosition(
								nextboard.spawn, currentBoardNumber + 1);
						this.playerPinky.moveTo(pos.x, pos.y);
					}
					// While Pinky talks, taps only advance the tutorial, and only once
					// tutoSafeTime has gone below zero.
					if (playerPinky.isTalking()) {
						if (playerPinky.tutoSafeTime < 0) {
							this.tutorial.nextStep();
						}
						return true;
					}
					if (!playerPinky.isAlerted()) {
						// A tap within 50 units of Pinky goes to alert() instead of the control pad.
						if (MathUtils.fastDistance(playerPinky.getX(),
								playerPinky.getY(), worldTouchX, worldTouchY) < 50) {
							this.playerPinky.alert();
							return true;
						}
						this.pad.activate(touchMessageBody.getLocalPoint().x,
								touchMessageBody.getLocalPoint().y,
								touchMessageBody.getId());
					} else {

						// While Pinky is alerted, a tap sends it to the nearest walkable cell on
						// the board or on the falling piece, but only if that cell's center is
						// within 25 units of the touch.
						TArray<BoardCell> walkables = new TArray<BoardCell>(playerPinky.walkablesBoard);
						walkables.addAllItems(playerPinky.walkablesPiece);
						BoardCell closest = null;
						float distance = 999999;
						for (BoardCell walkable : walkables) {
							float pX = (walkable.x * PinkyGameGlobals.BLOCKWIDTH)+
									PinkyGameGlobals.HALFBLOCKWIDTH+getCurrentBoard().baseX;
							float pY = (walkable.y * PinkyGameGlobals.BLOCKHEIGHT)+
									PinkyGameGlobals.HALFBLOCKHEIGHT+getCurrentBoard().baseY;
							float walkableDistance = MathUtils.fastDistance(pX, pY, worldTouchX,
									worldTouchY);
							if (walkableDistance < distance) {
								distance = walkableDistance;
								closest = walkable;
							}
						}
						if (distance < 25) this.playerPinky.findPath(closest);
					}
					break;

				case JustReleased:
					// Releases are passed to the pad only in normal play, so a release while
					// alerted or talking is left unhandled.
					if (!isStarted() || playerPinky.isAlerted() ||playerPinky.isTalking())
						return false;
					pad.processRelease(touchMessageBody.getLocalPoint(),
							touchMessageBody.getId());
					break;

				case MovingHover:
					pad.processMoving(touchMessageBody.getLocalPoint(),
							touchMessageBody.getId());
					break;

				default:
					break;
				}
				handled = true;

			}
		}
		return handled;

	}

	@Override
	public boolean keepHandlingMovingOutside() {
		// Touches that move outside the region are not followed.
		return false;
	}

	@Override
	public TouchRegion getRegion() {
		return this.canvasRect;
	}

}
