/*
 * Stores one board's cell grid with its level settings, drawing origin and special cells such as
 * spawn and pass. Cells live in a fixed 35 by 27 array, while width and height bound the visible
 * area that isValidCell checks; the copy constructor yields an independent snapshot.
 */
package com.galdebex.rotris;

import com.sellevo.zengine.core.math.Vector2;

class BoardData
{
	private final static int MAX_WIDTH = 35;
    private final static int MAX_HEIGHT = 27;
	
	//contains the cell data of this board
	private int[] data;
	int id;
	//base coords in pixels to draw blocks, will be used to convert cell to screen coords
	int baseX;
	int baseY;
	//dimensions of the visible part of the board
	int width;
	int height;
	Gate gate;
	int speed;
	int desplY;
	String description;
	int[] pertimedBlocks = {0, 0};
	int linesToOpen;
	int totalLinesToOpen;
	BoardCell spawn;
	BoardCell pass;
	BoardCell incomingPass;
	BoardCell drop;
	boolean teleported;
	boolean isTimeAttack = false;
	int time;
	
	BoardData()
	{
		data = new int[MAX_WIDTH * MAX_HEIGHT];
	}
	
	/**
	 * Copies cells and coordinates deeply but shares gate; the parent's spawn and pass must be
	 * non-null.
	 */
	BoardData(BoardData parent)
	{
		id = parent.id;
		baseX = parent.baseX;
		baseY = parent.baseY;
		width = parent.width;
		height = parent.height;
		gate = parent.gate;
		speed = parent.speed;
		desplY = parent.desplY;
		description = parent.description;
		pertimedBlocks = parent.pertimedBlocks.clone();
		linesToOpen = parent.linesToOpen;
		totalLinesToOpen = parent.totalLinesToOpen;
		spawn = new BoardCell(parent.spawn);
		pass = new BoardCell(parent.pass);
		
		if(parent.incomingPass != null)
			incomingPass = new BoardCell(parent.incomingPass);
		else
			incomingPass = null;
		
		if(parent.drop != null)
			drop = new BoardCell(parent.drop);
		else
			drop = null;
		
		teleported = parent.teleported;
		isTimeAttack = parent.isTimeAttack;
		time = parent.time;
		data = parent.data.clone();	
	}
	
	/**
	 * Walls off column 0 on every visible row.
	 */
	void closePass()
	{
		for(int y = 0 ; y < height ; y++)
			setCellData(0, y, PinkyGameGlobals.BLOCK_Wall);
	}

    void setCellData(int x, int y, int c)
    {
        data[y * MAX_WIDTH + x] = c;
    }

    int getCellData(int x, int y)
    {
        return data[y * MAX_WIDTH + x];
    }

    /**
     * Pass cells count as free too.
     */
    boolean isFreeCell(int x, int y)
    {
        return data[y * MAX_WIDTH + x] == PinkyGameGlobals.BLOCK_FreeSpace || data[y * MAX_WIDTH + x] == PinkyGameGlobals.BLOCK_Pass;
    }

    boolean isValidCell(int x, int y)
    {
        return x >= 0 && x < width && y >= 0 && y < height;
    }
    
    BoardCell getBoardCellFromTouch(Vector2 touch)
    {
    	Vector2 point = Vector2.getOne();
    	// The half-block shift makes the later truncating division pick the cell whose centred
    	// block covers the point.
    	point.x = touch.x + PlayContext.viewport.getWorldRect().x + PinkyGameGlobals.HALFBLOCKWIDTH;
        point.y = touch.y + PlayContext.viewport.getWorldRect().y + PinkyGameGlobals.HALFBLOCKHEIGHT;
        point.x -= baseX;
        point.y -= baseY;

        BoardCell cell = null;
        // Negative points give null; without this, int truncation toward zero would map small
        // negatives into cell 0.
        if (!(point.x < 0 || point.y < 0))
        {
            point.x /= PinkyGameGlobals.BLOCKWIDTH;
            point.y /= PinkyGameGlobals.BLOCKHEIGHT;
            cell = new BoardCell((int)point.x, (int)point.y);
            
            point.free();

            if (!isValidCell(cell.x, cell.y))
                cell = null;
        }

        return cell;
    }
}
