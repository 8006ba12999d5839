/*
 * Mutable grid coordinate pair; equals casts its argument to BoardCell and compares x and y.
 */
package com.galdebex.rotris;

class BoardCell
{
	int x, y;
	
	BoardCell()
	{
		this(0, 0);
	}
	
	BoardCell(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
	
	BoardCell(BoardCell bc)
	{
		this(bc.x, bc.y);
	}
	
	@Override
	public boolean equals(Object o) 
	{
		return x == ((BoardCell)o).x && y == ((BoardCell)o).y;
	}
}
