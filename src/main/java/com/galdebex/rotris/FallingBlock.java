/*
 * Models the player's falling piece: a two-cell blue part and a yellow part of random size, both
 * stored as offsets around pivotCell. Each move or rotation changes offsets or pivot, marks the
 * cached Block array dirty, tests boardCollision and undoes the change on a hit. tick applies
 * gravity and sets the dropped flag when a step down is blocked, while moves also push, carry or
 * kill Pinky.
 */
package com.galdebex.rotris;

import com.sellevo.zengine.assets.Sound;
import com.sellevo.zengine.collection.TArray;
import com.sellevo.zengine.core.ITickeable;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.math.Color;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics2d.AnimatedSprite;
import com.sellevo.zengine.graphics2d.Viewport2D;
import com.sellevo.zengine.utils.MathUtils;

class FallingBlock implements ITickeable
{
	RotrisGame game;
	BoardData board;
	BoardCell pivotCell;
	Block[] blocks;
	boolean blocksDirty;
	private float gravityElapsed;
	private FallingBlockPart bluePart, yellowPart;
	private boolean droped;
	private Sound sfxMove;
	final static int BLUE_BLOCK_CODE = 2;
	final static int YELLOW_BLOCK_CODE = 3;
	final static int GREEN_BLOCK_CODE = 4;
	
	/**
	 * Cell offsets of one coloured part, plus where that part sits relative to the piece pivot.
	 */
	class FallingBlockPart
	{
		BoardCell[] blockOffsets;
		BoardCell pivotOffset;
		
		public FallingBlockPart(int piecesNumber, BoardCell pivotOffset)
		{
			this.pivotOffset = new BoardCell(pivotOffset);			
			blockOffsets = new BoardCell[piecesNumber];
			// The first two cells always form a horizontal pair; a three-piece part randomly adds
			// a cell below the origin or to its left.
			blockOffsets[0] = new BoardCell(0, 0);
			blockOffsets[1] = new BoardCell(1, 0);
			
			if(piecesNumber == 3)
			{
				if(MathUtils.rnd(1, 2) == 1)
					blockOffsets[2] = new BoardCell(0, 1);
				else
					blockOffsets[2] = new BoardCell(-1, 0);
			}
		}
		
		/**
		 * Turns each offset by 90 degrees with (x, y) -> (-y, x): (1, 0) becomes (0, 1), then (-1,
		 * 0). With rotatePivot the pivot offset turns too, so the part orbits the piece pivot.
		 */
		public void rotateRight(boolean rotatePivot)
		{
			if(rotatePivot)
			{
				int tmp = pivotOffset.x;
				pivotOffset.x = -pivotOffset.y;
				pivotOffset.y = tmp;
			}
			
			for(BoardCell cell : blockOffsets)
			{
				int tmp = cell.x;
				cell.x = -cell.y;
				cell.y = tmp;
			}
		}
		
		/**
		 * Exact inverse of rotateRight, (x, y) -> (y, -x), which is why callers can undo a
		 * rejected turn with it.
		 */
		public void rotateLeft(boolean rotatePivot)
		{
			if(rotatePivot)
			{
				int tmp = pivotOffset.x;
				pivotOffset.x = pivotOffset.y;
				pivotOffset.y = -tmp;
			}
			
			for(BoardCell cell : blockOffsets)
			{
				int tmp = cell.x;
				cell.x = cell.y;
				cell.y = -tmp;
			}
		}
	}
	
	class Block
	{	
		BoardCell cell;
		int color;
		
		Block()
		{
			cell = new BoardCell();
			color = -1;
		}
	}
	
	FallingBlock(RotrisGame game)
	{
		this.game = game;
		// pivotCell is not set here, and updateBlocks skips its work while it is null.
		this.board = game.getCurrentBoard();
		this.droped = false;
		int bluePartPieces = 2;
		int yellowPartPieces = MathUtils.rnd(1) + 2;
		bluePart = new FallingBlockPart(bluePartPieces, new BoardCell(0, 0));
		yellowPart = new FallingBlockPart(yellowPartPieces, new BoardCell(1, 0));
		
		// Random starting orientations; pivot offsets are not turned, so the yellow part keeps its
		// place.
		int rot = MathUtils.rnd(3);
		
		for(int i = 0 ; i < rot ; i++)
			bluePart.rotateLeft(false);
		
		rot = MathUtils.rnd(3);
		
		for(int i = 0 ; i < rot ; i++)
			yellowPart.rotateRight(false);
		
		blocks = new Block[bluePartPieces + yellowPartPieces];
		
		for(int i = 0 ; i < bluePartPieces + yellowPartPieces ; i++)
			blocks[i] = new Block();
		
		blocksDirty = true;
		sfxMove = Z.sound.getSound("piece_move");
	}
	
	/**
	 * Rebuilds absolute cells only when dirty: blue cells fill the first slots and yellow cells
	 * follow, and colours are reset on every rebuild so a green mark does not outlive the overlap.
	 */
	void updateBlocks()
	{
		if(blocksDirty && pivotCell != null)
		{
			int i = 0;
			
			for(BoardCell offset : bluePart.blockOffsets)
			{
				Block block = blocks[i++];
				block.cell.x = pivotCell.x + offset.x;
				block.cell.y = pivotCell.y + offset.y; 
				block.color = BLUE_BLOCK_CODE;
			}
			
			for(BoardCell offset : yellowPart.blockOffsets)
			{
				Block block = blocks[i++];
				block.cell.x = pivotCell.x + yellowPart.pivotOffset.x + offset.x;
				block.cell.y = pivotCell.y + yellowPart.pivotOffset.y + offset.y;
				block.color = YELLOW_BLOCK_CODE;
				
				//a yellow block overlapping an earlier block turns it green and is hidden
				for(Block c : blocks)
				{
					if(c != block)
					{
						if(c.cell.x == block.cell.x && c.cell.y == block.cell.y)
						{
							c.color = GREEN_BLOCK_CODE;
							block.color = -1;
							break;
						}
					}
					else
						break;
				}
			}
			
			blocksDirty = false;
		}
	}
	
	/**
	 * Writes the colour codes of the visible cells into the given board; hidden duplicates are
	 * skipped.
	 */
	void fixToBoard(BoardData board)
	{
		updateBlocks();	
		
		for(Block block : blocks)
		{
			if(block.color != -1)
				board.setCellData(block.cell.x, block.cell.y, block.color);
		}
	}
	
	void moveRight()
	{
        BoardCell pinkyCell = game.getPinkyCell();
		
		pivotCell.x++;
		blocksDirty = true;
		
		// Try the step and undo it if any cell hits a non-empty board cell.
		if(boardCollision(board))
		{			
			pivotCell.x--;
			blocksDirty = true;
		}
		else
		{						
			sfxMove.play();
			
			// If the piece now covers Pinky, Pinky is pushed one column right when that cell is
			// empty and dies otherwise; a riding Pinky moves with the piece by one block width.
			if(cellCollision(pinkyCell))
			{
				if (board.getCellData(pinkyCell.x + 1, pinkyCell.y) != PinkyGameGlobals.BLOCK_FreeSpace)
                    game.playerPinky.die();
				else
                    game.playerPinky.displaceCells(1, 0);
			}
			else if(game.playerPinky.getState() == Pinky.PinkyState.RidingBlocks)
				game.playerPinky.move(PinkyGameGlobals.BLOCKWIDTH, 0);
			
			game.checkCollisionsForPinky();
			
			game.playerPinky.findWalkablesPiece();
		}
	}
	
	void moveLeft()
	{
		BoardCell pinkyCell = game.getPinkyCell();
		
		pivotCell.x--;
		blocksDirty = true;
		
		if(boardCollision(board))
		{			
			pivotCell.x++;
			blocksDirty = true;
		}
		else
		{						
			sfxMove.play();
			
			if(cellCollision(pinkyCell))
			{
				if (board.getCellData(pinkyCell.x - 1, pinkyCell.y) != PinkyGameGlobals.BLOCK_FreeSpace)
				{
                    game.playerPinky.die();
				}
				else
				{
                    game.playerPinky.displaceCells(-1, 0);
				}
			}
			else if(game.playerPinky.getState() == Pinky.PinkyState.RidingBlocks)
				game.playerPinky.move(-PinkyGameGlobals.BLOCKWIDTH, 0);
			
			game.checkCollisionsForPinky();
			
			game.playerPinky.findWalkablesPiece();
		}
	}
	
	/**
	 * Sets the timer to the threshold; tick's strict greater-than then drops a row on its next
	 * call with any positive time.
	 */
	void moveDown()
	{
       gravityElapsed = board.speed * PinkyGameGlobals.SPEEDMULTIPLIER;
	}
	
	/**
	 * Turns both parts and the yellow pivot offset, so the whole piece rotates about pivotCell; a
	 * blocked turn is undone with the inverse.
	 */
	void rotateAllRight()
	{
		bluePart.rotateRight(true);
		yellowPart.rotateRight(true);
		blocksDirty = true;
		
		if(boardCollision(board))
		{			
			bluePart.rotateLeft(true);
			yellowPart.rotateLeft(true);
			blocksDirty = true;
		}
		else
		{
			sfxMove.play();
			game.playerPinky.findWalkablesPiece();
		}
	}
	
	void rotateAllLeft()
	{
		bluePart.rotateLeft(true);
		yellowPart.rotateLeft(true);
		blocksDirty = true;
		
		if(boardCollision(board))
		{			
			bluePart.rotateRight(true);
			yellowPart.rotateRight(true);
			blocksDirty = true;
		}
		else
		{
			sfxMove.play();
			game.playerPinky.findWalkablesPiece();
		}
	}
	
	/**
	 * Turns the blue cells in place; the yellow part keeps its position.
	 */
	void rotateBlueRight()
	{
		bluePart.rotateRight(false);
		blocksDirty = true;
		
		if(boardCollision(board))
		{			
			bluePart.rotateLeft(false);
			blocksDirty = true;
		}
		else
		{
			sfxMove.play();
			game.playerPinky.findWalkablesPiece();
		}
	}
	
	void rotateBlueLeft()
	{
		bluePart.rotateLeft(false);
		blocksDirty = true;
		
		if(boardCollision(board))
		{			
			bluePart.rotateRight(false);
			blocksDirty = true;
		}
		else
		{
			sfxMove.play();
			game.playerPinky.findWalkablesPiece();
		}
	}
	
	/**
	 * Turns only the yellow cells around their own origin, leaving their place by the pivot
	 * unchanged.
	 */
	void rotateYellowRight()
	{
		yellowPart.rotateRight(false);
		blocksDirty = true;
		
		if(boardCollision(board))
		{			
			yellowPart.rotateLeft(false);
			blocksDirty = true;
		}
		else
		{
			sfxMove.play();
			game.playerPinky.findWalkablesPiece();
		}
	}
	
	void rotateYellowLeft()
	{
		yellowPart.rotateLeft(false);
		blocksDirty = true;
		
		if(boardCollision(board))
		{			
			yellowPart.rotateRight(false);
			blocksDirty = true;
		}
		else
		{
			sfxMove.play();
			game.playerPinky.findWalkablesPiece();
		}
	}
	
	boolean isDroped()
	{
		return droped;
	}
	
	/**
	 * Collects, without duplicates, the cell directly above each visible block that lies on the
	 * board, is empty or a pass, and is not covered by any piece cell, hidden ones included.
	 */
	void findWalkables(TArray<BoardCell> cells)
	{
		updateBlocks();
		
		for(Block block : blocks)
		{
			if(block.color != -1)
			{
				BoardCell testCell = new BoardCell(block.cell.x, block.cell.y - 1);
				
				if(board.isValidCell(testCell.x, testCell.y) && board.isFreeCell(testCell.x, testCell.y))
				{
					boolean isEmpty = true;
					
					for(Block testBlock : blocks)
					{
						if(testBlock.cell.x == testCell.x && testBlock.cell.y == testCell.y)
						{
							isEmpty = false;
							break;
						}
					}
				
					if(isEmpty)
						cells.addUniqueItem(testCell, false);
				}
			}
		}
	}
	
	void draw(Viewport2D vp, float z)
	{
		updateBlocks();
		
		AnimatedSprite colorBlockSprite = game.blockBrush.getSpriteByName("BLOCK");
		
		for(Block block : blocks)
		{
			if(block.color != -1)
			{
				// Colour codes map to frames by subtracting one: blue 2 is frame 1, yellow 3 is
				// frame 2 and green 4 is frame 3.
				colorBlockSprite.setCurrentFrameNumber(block.color - 1);
				
				float blockX = board.baseX + block.cell.x * PinkyGameGlobals.BLOCKWIDTH;
				float blockY = board.baseY + block.cell.y * PinkyGameGlobals.BLOCKHEIGHT;
			
				colorBlockSprite.draw(vp, blockX, blockY, Vector2.One, 0f, Color.White, true, z);
			}
		}
	}

	@Override
	public void tick(float deltaSeconds) 
	{	
		if(game.isStarted())
		{
			BoardCell pinkyCell = game.getPinkyCell();
			//handle automatic piece drop
			gravityElapsed += 1000 * deltaSeconds;
		
		
			if(gravityElapsed > (board.speed * PinkyGameGlobals.SPEEDMULTIPLIER))
			{
				gravityElapsed = 0;
				pivotCell.y++;
				blocksDirty = true;
				
				// The piece moves down before Pinky is checked; if it now covers Pinky without
				// hitting the board, Pinky is pushed down a row when that cell is empty and is
				// killed otherwise.
				if(cellCollision(pinkyCell))
				{
					if(!boardCollision(board))
					{
						if (board.getCellData(pinkyCell.x, pinkyCell.y + 1) != PinkyGameGlobals.BLOCK_FreeSpace)
                            game.playerPinky.die();
						else
						{
                            game.playerPinky.displaceCells(0, 1);
						}	
					}
				}
				
				// A blocked step is undone and marks the piece as dropped.
				if(boardCollision(board))
				{			
					pivotCell.y--;
					blocksDirty = true;
					droped = true;
				}
				else
				{
					
					sfxMove.play();
					
					if(game.playerPinky.getState() == Pinky.PinkyState.RidingBlocks)
						game.playerPinky.move(0, PinkyGameGlobals.BLOCKHEIGHT);
					
					game.playerPinky.findWalkablesPiece();
				}
			}
		}
	}
	
	/**
	 * Reports a hit when any piece cell with y above 0 is not empty space; row 0 and above go
	 * unchecked, and hidden cells count too.
	 */
	boolean boardCollision(BoardData board)
	{
		boolean res = false;
		
		updateBlocks();
		
		for(Block block : blocks)
		{
			if(block.cell.y > 0)
			{
				if(board.getCellData(block.cell.x, block.cell.y) != PinkyGameGlobals.BLOCK_FreeSpace)
				{
					res = true;
					break;
				}
			}
		}
		
		return res;
	}
	
	/**
	 * True when any piece cell, hidden or not, matches p.
	 */
	boolean cellCollision(BoardCell p)
	{
		boolean res = false;
		
		updateBlocks();
		
		for(Block testBlock : blocks)
		{
			if(testBlock.cell.x == p.x && testBlock.cell.y == p.y)
			{
				res = true;
				break;
			}
		}

		return res;
	}
	
	/**
	 * Builds a block-sized rect centred on each piece cell and applies a collision response to
	 * Pinky wherever it overlaps Pinky's collision skin.
	 */
	void collisionResponseForPinky(Pinky p)
	{
		updateBlocks();
				
		Rect block = new Rect();
		block.width = PinkyGameGlobals.BLOCKWIDTH;
		block.height = PinkyGameGlobals.BLOCKHEIGHT;
		
		for(Block c : blocks)
		{
			block.x = board.baseX + c.cell.x * PinkyGameGlobals.BLOCKWIDTH - PinkyGameGlobals.HALFBLOCKWIDTH;
			block.y = board.baseY + c.cell.y * PinkyGameGlobals.BLOCKHEIGHT - PinkyGameGlobals.HALFBLOCKHEIGHT;
			
			Rect collisionRect = Rect.intersect(block, game.playerPinky.getCollisionSkin());
			
			if(!collisionRect.isEmpty())	
				game.playerPinky.applyCollisionResponse(collisionRect, block, true);
		}
	}
}
