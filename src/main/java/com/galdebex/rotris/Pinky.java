/*
 * Controls one character on a block board: it falls under gravity, lands on or is pushed out of
 * blocks, walks and jumps along a planned route, and shows a tutorial panel and floating red "?"
 * marks. Its position lives in a static AnimatedSpriteDrawer that all instances share. Each tick
 * applies gravity to the velocity, moves the drawer, lets the game resolve collisions through
 * applyCollisionResponse, and then steers with followPath. Routes are planned in two steps: a
 * recursive search fills walkablesBoard with reachable standing cells (walkablesPiece adds cells
 * on the player's piece), then A* over ASearchNodeGrid moves only between those cells.
 * walkablesLock and pathLock guard the walkable lists and the path where the code locks them.
 */
package com.galdebex.rotris;

import com.sellevo.zengine.ai.pathfinding.AStarPathfinder;
import com.sellevo.zengine.ai.pathfinding.AStarPathfinder.ASearchNode;
import com.sellevo.zengine.ai.pathfinding.AStarPathfinder.ISearchNode;
import com.sellevo.zengine.assets.Image;
import com.sellevo.zengine.assets.Sound;
import com.sellevo.zengine.assets.SpriteFont;
import com.sellevo.zengine.collection.TArray;
import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.config.ConfigManager;
import com.sellevo.zengine.core.EngineObject;
import com.sellevo.zengine.core.ITickeable;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.math.Color;
import com.sellevo.zengine.core.math.IPositionable2D;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics.Flip;
import com.sellevo.zengine.graphics2d.AnimatedSprite;
import com.sellevo.zengine.graphics2d.AnimatedSpriteDrawer;
import com.sellevo.zengine.graphics2d.TextureRegion;
import com.sellevo.zengine.graphics2d.Viewport2D;
import com.sellevo.zengine.utils.MathUtils;

public class Pinky implements IPositionable2D, ITickeable {
	/**
	 * A floating "?" mark placed as an offset from Pinky; it ages each tick, starts fading after
	 * 0.3 s, and Pinky.tick removes it once it is older than LIFE_TIME.
	 */
	static class Alert
	{
		static float LIFE_TIME=1.5f;
		
		/**
		 * Fetched when the class is first initialized, so the "MainFont100" asset must be loaded
		 * before any Alert is used.
		 */
		static SpriteFont textFont=Z.assets.getAsset(SpriteFont.class,"MainFont100");;
		Color color;
		float age;
		Vector2 position;
		Vector2 scale;
		
		Alert(Vector2 position)
		{
			this.position=position;
			// The same random amount is added to both axes, so each mark keeps its proportions but
			// varies in size.
			float rnd=MathUtils.rnd(0.1f);
			this.scale=new Vector2(.1f+rnd,.1f+rnd);
			// Each alert gets its own Color instance because tick lowers its alpha in place.
			this.color = new Color(Color.Red);
		}
		
		void tick(float deltaSeconds)
		{
			age+=deltaSeconds;
			
			if(this.age>0.3f)
			{
				// Alpha falls by 510 units per second; a 255 alpha would reach zero about 0.5 s
				// after fading starts (around age 0.8 s), before LIFE_TIME ends.
				this.color.a-=255f*deltaSeconds*2;
			}
		}
		
		void draw(Viewport2D vp, float layer, float pinkyX, float pinkyY)
		{
			vp.drawTextString(textFont, pinkyX+position.x, pinkyY+position.y, "?", this.color, scale, true, layer);
		}
	}
	
	/**
	 * A* node for one board cell. Every node in a search shares the same goal, walkables list and
	 * board, and a move is offered only if its target is in walkables and its clearance cells are
	 * free. Rows grow downward, so y-1 is above.
	 */
	public class ASearchNodeGrid extends ASearchNode
	{
		ASearchNodeGrid parent;
		BoardCell cell;
		BoardCell cellGoal;
		TArray<BoardCell> walkables;
		BoardData board;
		public ASearchNodeGrid(BoardCell cell, BoardCell goal, TArray<BoardCell> walkables, BoardData board)
		{
			this.cell=cell;
			this.cellGoal=goal;
			this.walkables=walkables;
			this.board=board;
		}
		
		public BoardCell getCell()
		{
			return cell;
		}
		
		@Override
		public double h()
		{
			// Heuristic is the distance from this cell to the goal cell.
			return MathUtils.fastDistance(cell.x, cell.y, cellGoal.x,cellGoal.y);
		}
		
		@Override
		public double c(ISearchNode successor)
		{
			// Every move costs 1, so a three-column jump costs the same as a single step.
			return 1;
		}

		@Override
		public TArray<ISearchNode> getSuccessors()
		{
			TArray<ISearchNode> successors=new TArray<ISearchNode>();
			
			// The pass cell ends a route, so it has no successors.
			if(cell.equals(board.pass))
			{
				return successors;
			}
			
			// dir takes -1 then +1, so every move pattern below is tried to the left and to the
			// right.
			for(int dir=-1;dir<2;dir+=2)
			{
				{
					BoardCell test=new BoardCell(cell.x+dir*1,cell.y);
					if(walkables.containsItem(test,false))
					{
						ASearchNodeGrid successor=new ASearchNodeGrid(new BoardCell(test), cellGoal, walkables ,board);
						successor.setParent(this);
						successors.addItem(successor);
					}
				}
				{
					//WALK DOWN
					BoardCell test=new BoardCell(cell.x+dir*1,cell.y+1);
					// A one-row drop needs the side cell at the current row to be free.
					if(walkables.containsItem(test,false) && board.isFreeCell(cell.x+dir*1, cell.y))
					{
						ASearchNodeGrid successor=new ASearchNodeGrid(new BoardCell(test), cellGoal, walkables ,board);
						successor.setParent(this);
						successors.addItem(successor);
					}
				}
				{
					//WALK DOWN DOWN
					BoardCell test=new BoardCell(cell.x+dir*1,cell.y+2);
					// A two-row drop also needs the side cell one row down to be free.
					if(walkables.containsItem(test,false) && board.isFreeCell(cell.x+dir*1, cell.y) && board.isFreeCell(cell.x+dir*1, cell.y+1))
					{
						ASearchNodeGrid successor=new ASearchNodeGrid(new BoardCell(test), cellGoal, walkables ,board);
						successor.setParent(this);
						successors.addItem(successor);
					}
				}
				{
					BoardCell test=new BoardCell(cell.x+dir*1, cell.y-1);
					// Stepping up one row needs head room directly above the current cell.
					if(walkables.containsItem(test,false) && board.isFreeCell(cell.x, cell.y-1))
					{
						ASearchNodeGrid successor=new ASearchNodeGrid(new BoardCell(test), cellGoal, walkables ,board);
						successor.setParent(this);
						successors.addItem(successor);
					}
				}
				{
					BoardCell test=new BoardCell(cell.x+dir*1, cell.y-2);
					if(walkables.containsItem(test,false) && board.isFreeCell(cell.x, cell.y-2) && board.isFreeCell(cell.x, cell.y-1))
					{
						ASearchNodeGrid successor=new ASearchNodeGrid(new BoardCell(test.x,test.y), cellGoal, walkables ,board);
						successor.setParent(this);
						successors.addItem(successor);
					}
				}
				{//JUMP TOWARDS DIRECTION
					BoardCell test=new BoardCell(cell.x+dir*2, cell.y);
					// Clears a one-column gap. From (4,5) going right to (6,5), the cells (4,4),
					// (5,4), (5,5) and (5,6) must all be free.
					if(walkables.containsItem(test,false) && 
							board.isFreeCell(cell.x, cell.y-1) && 
							board.isFreeCell(cell.x+dir*1, cell.y-1) && 
							board.isFreeCell(cell.x+dir*1, cell.y) && 
							board.isFreeCell(cell.x+dir*1, cell.y+1))
					{
						ASearchNodeGrid successor=new ASearchNodeGrid(new BoardCell(test.x,test.y), cellGoal, walkables, board);
						successor.setParent(this);
						successors.addItem(successor);
					}
				}
				{//JUMP TO SIDE
					BoardCell test=new BoardCell(cell.x+dir*2, cell.y-1);
					// Lands two columns over and one row up; only the row above, over the start
					// and the middle column, must be free.
					if(walkables.containsItem(test,false) && 
							board.isFreeCell(cell.x, cell.y-1) && 
							board.isFreeCell(cell.x+dir*1, cell.y-1))
					{
						ASearchNodeGrid successor=new ASearchNodeGrid(new BoardCell(test.x,test.y), cellGoal, walkables, board);
						successor.setParent(this);
						successors.addItem(successor);
					}
				}
				{//JUMP TO SIDE HIGH
					BoardCell test=new BoardCell(cell.x+dir*2, cell.y-2);
					// Lands two columns over and two rows up; it needs two free rows above both
					// the start and the middle column.
					if(walkables.containsItem(test,false) && 
							board.isFreeCell(cell.x, cell.y-2) && 
							board.isFreeCell(cell.x, cell.y-1) && 
							board.isFreeCell(cell.x+dir*1, cell.y-2) && 
							board.isFreeCell(cell.x+dir*1, cell.y-1)
							)
					{
						ASearchNodeGrid successor=new ASearchNodeGrid(new BoardCell(test.x,test.y), cellGoal, walkables, board);
						successor.setParent(this);
						successors.addItem(successor);
					}
				}
				{//JUMP TOWARDS DIRECTION 1 DOWN
					BoardCell test=new BoardCell(cell.x+dir*2, cell.y+1);
					// Lands two columns over and one row down; the middle column must be free at
					// the current row and one row below.
					if(walkables.containsItem(test,false) && 
							board.isFreeCell(cell.x+dir*1, cell.y) && 
							board.isFreeCell(cell.x+dir*1, cell.y+1)
							)
					{
						ASearchNodeGrid successor=new ASearchNodeGrid(new BoardCell(test.x,test.y), cellGoal, walkables, board);
						successor.setParent(this);
						successors.addItem(successor);
					}
				}
				{//JUMP DOWN to the direction
					BoardCell test=new BoardCell(cell.x+dir*2, cell.y+2);
					// Like the move above but lands two rows down, so the middle column must be
					// free for three rows.
					if(walkables.containsItem(test,false) && 
							board.isFreeCell(cell.x+dir*1, cell.y) && 
							board.isFreeCell(cell.x+dir*1, cell.y+1) &&
							board.isFreeCell(cell.x+dir*1, cell.y+2)
							)
					{
						ASearchNodeGrid successor=new ASearchNodeGrid(new BoardCell(test.x,test.y), cellGoal, walkables, board);
						successor.setParent(this);
						successors.addItem(successor);
					}
				}
				{//BIG JUMP towards direction UP 1
					BoardCell test=new BoardCell(cell.x+dir*3, cell.y-1);
					// A three-column jump landing one row up; both middle columns must be free
					// from two rows above down to one row below the current row.
					if(walkables.containsItem(test,false) && 
							board.isFreeCell(cell.x, cell.y-2) && 
							board.isFreeCell(cell.x, cell.y-1) && 
							board.isFreeCell(cell.x+dir*1, cell.y-2) && 
							board.isFreeCell(cell.x+dir*1, cell.y-1) && 
							board.isFreeCell(cell.x+dir*1, cell.y) && 
							board.isFreeCell(cell.x+dir*1, cell.y+1) && 
							
							board.isFreeCell(cell.x+dir*2, cell.y-2) && 
							board.isFreeCell(cell.x+dir*2, cell.y-1) && 
							board.isFreeCell(cell.x+dir*2, cell.y) && 
							board.isFreeCell(cell.x+dir*2, cell.y+1)
							)
					{
						ASearchNodeGrid successor=new ASearchNodeGrid(new BoardCell(test.x,test.y), cellGoal, walkables, board);
						successor.setParent(this);
						successors.addItem(successor);
					}
				}
				{//BIG JUMP towards direction DOWN 1
					BoardCell test=new BoardCell(cell.x+dir*3, cell.y+1);
					// A three-column jump landing one row down; it also needs the landing column
					// free at the current row.
					if(walkables.containsItem(test,false) && 
							board.isFreeCell(cell.x, cell.y-1) && 
							board.isFreeCell(cell.x+dir*1, cell.y-1) && 
							board.isFreeCell(cell.x+dir*1, cell.y) && 
							board.isFreeCell(cell.x+dir*1, cell.y+1) && 
							board.isFreeCell(cell.x+dir*1, cell.y+2) && 
							
							board.isFreeCell(cell.x+dir*2, cell.y-1) && 
							board.isFreeCell(cell.x+dir*2, cell.y) && 
							board.isFreeCell(cell.x+dir*2, cell.y+1) && 
							board.isFreeCell(cell.x+dir*2, cell.y+2) &&
							board.isFreeCell(cell.x+dir*3, cell.y)
							)
					{
						ASearchNodeGrid successor=new ASearchNodeGrid(new BoardCell(test.x,test.y), cellGoal, walkables, board);
						successor.setParent(this);
						successors.addItem(successor);
					}
				}
			}
						
			return successors;
		}

		@Override
		public ISearchNode getParent()
		{
			return parent;
		}

		@Override
		public void setParent(ISearchNode parent)
		{
			// Parents are always other grid nodes, so the cast keeps the typed parent field.
			this.parent=(ASearchNodeGrid)parent;
		}

		@Override
		public int compareTo(ISearchNode o)
		{
			ASearchNodeGrid s=(ASearchNodeGrid)o;
			// Orders nodes by f(), with equal f values comparing as 0.
			return f()==s.f() ? 0:f()>s.f()? 1:-1;
		}

		@Override
		public boolean equals(Object o)
		{
			// Equality ignores the route taken: two nodes for the same cell are equal. Expects
			// another ASearchNodeGrid.
			ASearchNodeGrid s=(ASearchNodeGrid)o;
			return cell.equals(s.cell);
		}

		@Override
		public String toString()
		{
			return "("+cell.x+","+cell.y+")";
		}
	}
	
	public enum PinkyState
	{
		Idle,
		Dead,
		Dying,
		InFloor,
		Jumping,
		Falling,
		RidingBlocks
	}
	
	/**
	 * Upward speed given by jump(); followPath uses it for one-row climbs and short jumps, and
	 * BIGJUMPSTR for higher ones.
	 */
	protected static final int JUMPSTR=93;
	protected static final int BIGJUMPSTR=133;
	/**
	 * Horizontal speed in pixels per second while following a path or crossing the level.
	 */
	private static final int PINKYSPEED=45;
	/**
	 * Shared by every Pinky and holding the position that getX/getY and the setters use. The
	 * constructor creates it when it is null, and removeDrawer clears it.
	 */
	static AnimatedSpriteDrawer drawer;
	private boolean alerted;
	/**
	 * Horizontal offset of the most recently spawned alert, so the next one can be placed at least
	 * 4 px away.
	 */
	float lastAlertX=0;
	Object walkablesLock=new Object();
	Object pathLock=new Object();
	/**
	 * Remaining route. Index 0 is the next target cell and the last node carries the goal that
	 * rePath reuses.
	 */
	TArray<AStarPathfinder.ISearchNode> path;
	private PinkyState state;
	private Vector2 linearVelocity;
	private float facing;
	TArray<Alert> deadAlerts;
	
	private Sound sfxBoing;
	private Sound sfxSplash;
	/**
	 * A 20x18 box that getCollisionSkin moves to the current position each time it is called.
	 */
	Rect skin=new Rect(0,0,20,18);
	private RotrisGame game;
	private float dieTime;
	AStarPathfinder pathfinder;
	TArray<BoardCell> walkablesBoard;
	TArray<BoardCell> walkablesPiece;
	
	/**
	 * Becomes true in tick once Pinky stands on the board's pass cell. From then on Pinky walks
	 * right and getPath returns null.
	 */
	boolean crossingLevel;
	
	//TUTORIAL STUFF
	private String talkingText;
	private AnimatedSprite teleportExitBrush;
	float tutoSafeTime;	//<-- Time till press to continue option is available
	TextureRegion tutoRegion;
	TArray<Alert> alerts;
	
	/**
	 * The drawer must exist before loadFromConfig runs, because that call configures the drawer.
	 */
	public Pinky(RotrisGame game)
	{	
		this.game=game;
		if(drawer==null)
		{
			drawer=EngineObject.newObject(AnimatedSpriteDrawer.class);
		}
		pathfinder=new AStarPathfinder();
		walkablesBoard=new TArray<BoardCell>();
		walkablesPiece=new TArray<BoardCell>();
		alerts=new TArray<Alert>();
		deadAlerts=new TArray<Alert>();
		tutoRegion=new TextureRegion(Z.assets.getAsset(Image.class, "sprites"), new Rect(20,1518,440,500));
		// Expects a "Pinky" config entry with a "Draw" child.
		loadFromConfig(ConfigManager.getConfigByName("Pinky"));
		sfxBoing=Z.sound.getSound("boing");
		sfxSplash=Z.sound.getSound("splash");
	}
	
	static void removeDrawer()
	{
		EngineObject.removeObject(drawer);
		drawer=null;
	}
	
	@Override
	public float getX()
	{
		return drawer.getX();
	}

	@Override
	public float getY()
	{
		return drawer.getY();
	}

	@Override
	public void setX(float x)
	{
		drawer.setX(x);
	}

	@Override
	public void setY(float y)
	{
		drawer.setY(y);
	}
	
	@Override
	public void move(float offsetX, float offsetY)
	{
		drawer.move(offsetX, offsetY);		
	}

	@Override
	public void moveTo(float x, float y)
	{
		drawer.moveTo(x, y);
	}
	
	public PinkyState getState()
	{
		return state;
	}
	
	/**
	 * Jumping is only possible from InFloor; negative y velocity means upward. Repeated calls
	 * during one jump have no effect because the state is already Jumping.
	 */
	public void jump(float jumpStrength)
	{
		if(state==PinkyState.InFloor)
		{
			this.linearVelocity.y=-jumpStrength;
			
			state=PinkyState.Jumping;	
			sfxBoing.play();
		}
	}
	
	public Rect getCollisionSkin()
	{
		// The offsets center the 20 px wide box horizontally on the drawer position and put its
		// top 6 px above it.
		skin.x=drawer.getX()-10;
		skin.y=drawer.getY()-6;
		return skin;
	}
	
	void talk(String text)
	{
		// Strings are compared by reference, so only a different String object restarts the
		// one-second timer.
		if(this.talkingText!=text)
		{
			//When the text changes with time the "press to continue"
			//option is not available at first
			tutoSafeTime=1f;
		}
		
		this.talkingText=text;
	}
	
	boolean isTalking()
	{
		return talkingText!=null;
	}
	
	public void die()
	{
		if(!isDead())
		{
			// Pinky stays Dying for 2 seconds; tick then switches it to Dead.
			this.dieTime=2;
			this.state=PinkyState.Dying;
			sfxSplash.play();
		}
	}
	
	public boolean isDead()
	{
		return this.state==PinkyState.Dying || this.state==PinkyState.Dead;
	}
	
	/**
	 * Recomputes reachable cells from the current position and restarts the "?" marks. findPath
	 * clears the flag again.
	 */
	public void alert()
	{
		findWalkablesOverBoard();
		this.alerted=true;
		alerts.empty();
		lastAlertX=0;
	}
	
	public boolean isAlerted()
	{
		return this.alerted;
	}
	
	/**
	 * Resets motion, facing, text and state. After moving, it recomputes walkables and drops any
	 * old path under pathLock.
	 */
	public void spawn(BoardCell spawn)
	{
		this.linearVelocity=new Vector2(Vector2.Zero);
		this.facing=1;
		this.talkingText=null;
		this.state=PinkyState.InFloor;
		this.alerted=false;
		drawer.setCurrentSpriteByName("STANDING");
		drawer.getCurrentSprite().setFlipEffect(Flip.None);
		Vector2 v=game.boardCellToVectorPosition(spawn);
		drawer.moveTo(v.x,v.y);
		
		findWalkablesOverBoard();
		synchronized(pathLock){
		this.path=null;}
	}
	
	/**
	 * collisionRect is compared edge by edge with obstacleRect to pick a push direction. A
	 * taller-than-wide overlap is resolved sideways; a wider one is resolved vertically.
	 */
	void applyCollisionResponse(Rect collisionRect, Rect obstacleRect, boolean isFallingBlock)
	{
		if(isDead())
			return;
	
		//DEPENDING ON THIS, Declipping Pinky would be UP/DOWN or LEFT/RIGHT
		if(collisionRect.height>=collisionRect.width)
		{
			// If the overlap starts at the obstacle's left edge, Pinky is on the left, so it is
			// pushed left by the overlap width; otherwise it is pushed right.
			if(collisionRect.x==obstacleRect.x)
			{
				drawer.move(-collisionRect.width, 0);
			}
			else
			{
				drawer.move(collisionRect.width, 0);
			}
		}
		else
		{
			if(collisionRect.width<2)
			{
				//IF this is a very small collision we will only respond if Pinky is walking over a block
				BoardCell pinkyCell=game.getPinkyCell();
				// Only when the cell under Pinky is a BLOCK_Pass block does a thin overlap count.
				if(game.getCurrentBoard().getCellData(pinkyCell.x, pinkyCell.y+1)!=PinkyGameGlobals.BLOCK_Pass)
				{
					return;
				}
			}
			
			// An overlap starting at the obstacle's top means Pinky is above it. For example, an
			// 8x3 overlap there lifts Pinky by 3 px and sets the state to InFloor, or to
			// RidingBlocks for a falling block.
			if(collisionRect.y==obstacleRect.y)
			{
				// Positive y is downward, so landing faster than MAXFALLINGSPEED kills Pinky
				// instead of landing it.
				if(this.linearVelocity.y>PinkyGameGlobals.MAXFALLINGSPEED)
				{
					//If it falls from high enough it will die!!
					die();
				}
				else
				{
					drawer.moveTo(drawer.getX(), drawer.getY()-collisionRect.height);
					
					//hims owne rect and an obstacle -- so this is supposed to land up on it
					state=isFallingBlock? PinkyState.RidingBlocks:PinkyState.InFloor;
				}
			}
			else
			{
				// A hit from below pushes Pinky down only when the overlap is more than 1 px tall.
				if(collisionRect.height>1)
				{
					drawer.moveTo(drawer.getX(), drawer.getY()+collisionRect.height);
				}	
			}
			
			// Vertical speed is zeroed both on landing and on head bumps.
			linearVelocity.y=0;
		}
	}
	
	public void resolveCollisions()
	{
		// The board is checked first, then the player's block if one exists.
		game.checkCollisionsForPinky();
		
		if(game.playerBlock!=null)
		{
			game.playerBlock.collisionResponseForPinky(this);
		}
	}

	public void displaceCells(int offsetX, int offsetY)
	{
		// Converts a shift in cells into pixels using the block size.
		drawer.move(offsetX*PinkyGameGlobals.BLOCKWIDTH, offsetY*PinkyGameGlobals.BLOCKHEIGHT);
	}
	
	boolean isFollowingPath()
	{
		synchronized(pathLock){
			return(this.path!=null && this.path.getNum()>0);
		}
	}
	
	/**
	 * Fills walkablesBoard with the cells reachable from Pinky's cell
	 */
	void findWalkablesOverBoard()
	{	
		// The list is emptied and refilled while holding walkablesLock, so other locked users
		// never see a half-built list.
		synchronized(walkablesLock){
			this.walkablesBoard.empty();
			findWalkablesBoardWideSearch(this.walkablesBoard, game.getPinkyCell());
		}
	}
	
	/**
	 * Finds uninterrupted walkables from pinky.
	 */
	void findWalkablesBoardWideSearch(TArray<BoardCell> walkables, BoardCell test)
	{
		// Depth-first search in which walkables doubles as the visited set. Each cell added is a
		// free cell resting on something. A free cell with free space below is first dropped to
		// where it lands.
		BoardData board= game.getCurrentBoard();
		if(!board.isValidCell(test.x, test.y)){
			return;
		}

		// A pass cell is recorded when it isn't a gate or the gate is open, and the search does
		// not expand from it.
		if(test.equals(board.pass) && (board.getCellData(test.x, test.y)!=PinkyGameGlobals.BLOCK_Gate || !board.gate.isClosed()))
		{
            //ONLY add walkable if gate is open... it may lead anywhere...
            walkables.addItem(test);	
		}else
		{
			// Already visited: stopping here keeps the recursion from looping between neighbours.
			if(walkables.containsItem(test,false))
			{
				return;
			} 
			
			if(board.isFreeCell(test.x, test.y))
			{
				if(board.isFreeCell(test.x, test.y+1))
				{
					//FREEFALL
					while(board.isFreeCell(test.x,++test.y+1));
                    findWalkablesBoardWideSearch(walkables, new BoardCell(test));
				}
				else if(board.pass.equals(test)){
					// A pass cell that failed the first check is still recorded when it is free
					// and supported, but it is not expanded.
					walkables.addItem(test);
	            }
				else//STANDARD PLATFORM ALGORITHM
				{
					// Every target below goes back through this function, so it is bounds-checked,
					// deduplicated and dropped to its landing row if it is in the air.
					walkables.addItem(test);
					for (int dir=-1;dir<2;dir+=2)
					{
						//WALK STRAIGHT
						findWalkablesBoardWideSearch(walkables, new BoardCell(test.x + (dir*1), test.y));
						
						// All climbing and jumping moves need at least one free row above the
						// current cell.
						if(board.isFreeCell(test.x, test.y-1))//if it can up at least 1
						{
							//WALK UP
			                findWalkablesBoardWideSearch(walkables, new BoardCell(test.x + (dir*1), test.y-1));
			                
			                if(board.isFreeCell(test.x + (dir*1),test.y-1))//if it can reach 2
                            {
	                            //JUMP TO SIDE
	                            findWalkablesBoardWideSearch(walkables, new BoardCell(test.x + (dir*2), test.y-1));
	
	                            if(board.isFreeCell(test.x, test.y-2) && 
	                            		board.isFreeCell(test.x + (dir*1), test.y-2))//if it can reach 3
	                            {
	                                //JUMP FAR TO SIDE
	                            	findWalkablesBoardWideSearch(walkables, new BoardCell(test.x + (dir*2), test.y-2));
	                            }
                            }
							
							if(board.isFreeCell(test.x, test.y-2))//if it can reach 2 up
                            {
                                //JUMP HIGH
                            	findWalkablesBoardWideSearch(walkables, new BoardCell(test.x + (dir*1), test.y-2));
	                            
                            	if(board.isFreeCell(test.x + (dir*2),test.y+1) && board.isFreeCell(test.x + (dir*1),test.y+1))//If lands on the ground
                            	{
		                            //BIG JUMP HIGH
		                            findWalkablesBoardWideSearch(walkables, new BoardCell(test.x + (dir*3), test.y-1));
                            	}
                            }
							
							// These two jumps need the next column free at the current row and the
							// row below.
							if(board.isFreeCell(test.x + (dir*1),test.y+1) && board.isFreeCell(test.x + (dir*1), test.y))//if it can level up besides
                            {
                                //BIG JUMP
								findWalkablesBoardWideSearch(walkables, new BoardCell(test.x + (dir*2), test.y));
                                
                                if(board.isFreeCell(test.x + (dir*2),test.y+1))//if it can reach 2
                                {
                                    //BIG JUMP FAR DOWN
                                	findWalkablesBoardWideSearch(walkables, new BoardCell(test.x + (dir*3), test.y+1));
                                }
                            }
							
							if(board.isFreeCell(test.x + (dir*1), test.y) && board.isFreeCell(test.x + (dir*1),test.y + 1))//if it can reach 2 towards its dir
							{
								//JUMP TOWARDS DIRECTION
								findWalkablesBoardWideSearch(walkables,new BoardCell(test.x + (dir*2), test.y + 1));
								
								// Both the one-row-down and the two-row-down landings two columns
								// away are tried.
								findWalkablesBoardWideSearch(walkables,new BoardCell(test.x + (dir*2), test.y + 2));							
							}
						}						
					}
				}
			}
		}
	}
	
	/**
	 * Finds BoardCells close below the Pinky that the player piece exposes
	 */
	void findWalkablesPiece()
	{
		// Keeps only piece cells Pinky could reach. With Pinky at (5,8), (7,6) is kept, while
		// (8,8) (three columns away) and (5,5) (three rows up) are dropped.
		if(isDead())
			return;
		
		synchronized(walkablesLock){
			walkablesPiece.empty();
			
			TArray<BoardCell> tempWalkables=new TArray<BoardCell>();
			if(game.playerBlock!=null)
				game.playerBlock.findWalkables(tempWalkables);
			
			//ERASE BLOCKS THAT ARE UP OR TOO FAR OFF LIMITED BY MAX JUMP STRENGTH
			BoardCell myCell=game.getPinkyCell();
			for(int i=0;i<tempWalkables.getNum();i++)
			{
				if(tempWalkables.get(i).y>=myCell.y-2 &&
					Math.abs(myCell.x-tempWalkables.get(i).x)<=2)
					walkablesPiece.addItem(tempWalkables.get(i));
			}
		}
	}
	
	public TArray<AStarPathfinder.ISearchNode> getPath(BoardCell startCell, BoardCell goalCell)
	{
		// While crossing the level, no planning is done and callers get null.
		if(crossingLevel)
		{
			return null;
		}
		
		AStarPathfinder.IGoalNode goal=new AStarPathfinder.IGoalNode() {
			
			@Override
			public boolean inGoal(ISearchNode other)
			{
				Pinky.ASearchNodeGrid s=(Pinky.ASearchNodeGrid)other;
				return s.getCell().equals(goalCell);
			}
		};
		
		// The search uses a new list made of walkablesBoard followed by walkablesPiece, so cells
		// on the player's piece count as reachable.
		TArray<BoardCell> walkables=new TArray<BoardCell>(walkablesBoard);
		walkables.addAllItems(walkablesPiece); //We include the player piece as walkable
		                      
		ASearchNodeGrid startNode=new ASearchNodeGrid(startCell, goalCell, walkables, game.getCurrentBoard());
		// startNode carries the goal cell for its heuristic, while the goal object decides when
		// the search stops.
		return pathfinder.shortestPath(startNode, goal);
	}
	
	void findPath(BoardCell goal)
	{
		synchronized(pathLock){		
			// Plans from Pinky's current cell. A null result (for example while crossing) leaves
			// path null.
			this.path=getPath(game.getPinkyCell(), goal);
			
			//we remove the first node, which is the cell where pinky is...
			if(this.path!=null)
				this.path.remove(0);
		}
		// Clearing the flag stops alert updates in tick and alert drawing in draw.
		this.alerted=false;
	}
	
	/**
	 * Steers toward path[0] each tick. It sets horizontal velocity and facing, triggers jumps by
	 * the column and row difference, and removes the node once Pinky is on it. jump() only acts
	 * from InFloor, so repeated calls while airborne do nothing.
	 */
	void followPath()
	{
		synchronized(pathLock){		
			
			if(path!=null && path.getNum()>0)
			{
				BoardCell myCell=game.getPinkyCell();
				BoardCell next=((ASearchNodeGrid)path.get(0)).cell;
				
				Vector2 nextPosition=game.boardCellToVectorPosition(next);
				
				//IF THE CELL IS THE SAME...
				if(myCell.x==next.x)
				{
					//if we are overpassing position, ensure we land on it...
					if((facing==1 && drawer.getX()>nextPosition.x) || 
							(facing==-1 && drawer.getX()<nextPosition.x))
					{
						drawer.setX(nextPosition.x);
					}
					else
					{
						linearVelocity.x=facing*PINKYSPEED;
					}
					
					//WE CONSIDERED IN_PATH if it is exactly on the same column and within 3px on the row...
					if(drawer.getX()==nextPosition.x && Math.abs(drawer.getY()-nextPosition.y)<4)
						path.remove(0);
				}
				
				//IF THE NEXT IS TO EITHER SIDE AND NOT 2 OR MORE ROWS UP
				if(myCell.x<next.x && myCell.y-next.y<2)
				{
					linearVelocity.x=PINKYSPEED;
					facing=1;
				}
				else if(myCell.x>next.x && myCell.y-next.y<2)
				{
					linearVelocity.x=-PINKYSPEED;
					facing=-1;
				}
				
				// Two columns away: two or more rows up uses the big jump, level or one row up
				// uses the normal jump, and a lower target needs no jump. For example, from (3,7)
				// to (5,6) Pinky moves right at 45 and jumps with 93.
				if(Math.abs(myCell.x - next.x)==2)
				{
					if(myCell.y-next.y>1)
					{
						this.jump(BIGJUMPSTR);
					}
					else if(myCell.y-next.y>=0)
					{
						this.jump(JUMPSTR);
					}
				}
				
				else if(Math.abs(myCell.x - next.x)==3)
				{
					// Three columns away: one row down uses the normal jump and one row up uses
					// the big jump.
					if(next.y - myCell.y == 1)
					{
						this.jump(JUMPSTR);
					}
					else if(myCell.y - next.y == 1)
					{
						this.jump(BIGJUMPSTR);
					}
				}
				
				//IF THE NEXT STEP IS UP...
				else
				{
					// Zero or one column away, a target one row up uses the normal jump and a
					// higher one uses the big jump.
					if(myCell.y>next.y)
					{
						if(myCell.y-next.y==1)
							this.jump(JUMPSTR);
						else
							this.jump(BIGJUMPSTR);
					}
				}
			}		
		}
	}
	
	void rePath()
	{		
		// Java locks are reentrant, so calling findPath, which locks pathLock again, works while
		// this lock is held.
		synchronized(pathLock){
			if(path!=null && path.getNum()>0)
			{
				//EXTRACT THE LAST NODE WHICH IS THE TARGET POSITION
				ASearchNodeGrid last=(ASearchNodeGrid) path.pop();
				// Replans from the current cell to the same goal after dropping the old route.
				findPath(last.cellGoal);
			}
		}
	}
	
	protected void draw(Viewport2D vp, float layer)
	{
		drawer.draw(vp, layer);
		
		if(teleportExitBrush==null)
			teleportExitBrush=game.blockBrush.getSpriteByName("TELEPORT_EXIT");
	
		if(this.talkingText!=null)
		{
			// The tutorial panel and its text use fixed screen coordinates, independent of Pinky's
			// position.
			float tutoX=240;
			float tutoY=350;
			Vector2 tutoTextCenter=new Vector2(245,275);
			Vector2 textScale=new Vector2(0.25f,0.25f);
			SpriteFont textFont=Z.assets.getAsset(SpriteFont.class,"MainFont100");
			
			vp.drawTextureRegion(tutoRegion, tutoX, tutoY, Vector2.One, 0, null, Color.White, false, Flip.None, layer-1);
			
			// '<' separates lines, which are centred horizontally on x=245 and spread 23 px apart
			// around y=275. With two lines the integer offset is 23/2=11, so they sit at 264 and
			// 287.
			String texts[]=talkingText.split("<");
			int interline=23;
			
			for(int i=0;i<texts.length;i++)
			{
				float lineWidth=textFont.measureString(texts[i], textScale).x;
				float lineX=tutoTextCenter.x-lineWidth/2;
				float lineY=tutoTextCenter.y-((texts.length-1)*interline)/2+i*interline;
				vp.drawTextString(textFont, lineX, lineY, texts[i], Color.Black, textScale, false, layer-1);
			}
			
			// The prompt appears once tick has counted tutoSafeTime below zero, which is one
			// second after the text last changed.
			if(tutoSafeTime<0)
			{
				String pressTo=Z.locales.str("press to,continue");
				Vector2 pressToPos=new Vector2(315,560);
				Vector2 textScale2=new Vector2(0.35f,0.35f);
				
				// The localized prompt is split on ',' into lines, laid out like the tutorial text
				// around (315,560).
				String texts2[]=pressTo.split(",");
				int interline2=26;
				
				for(int i=0;i<texts2.length;i++)
				{
					float lineWidth=textFont.measureString(texts2[i], textScale2).x;
					float lineX=pressToPos.x-lineWidth/2;
					float lineY=pressToPos.y-((texts2.length-1)*interline2)/2+i*interline2;
					vp.drawTextString(textFont, lineX, lineY, texts2[i], Color.Yellow, textScale2, false, layer-1);
				}
			}
		}
		
    	// Alerts are drawn relative to Pinky's current position only while alerted and alive.
    	if(alerted && !this.isDead())
    	{
	    	for(Alert alert:this.alerts)
	    	{
	    		alert.draw(vp, layer, drawer.getX(), drawer.getY());
	    	}
    	}
	}

	@Override
	public void tick(float deltaSeconds)
	{
		// The sprite animation and the tutorial timer keep running before the game starts;
		// everything below waits for it.
		drawer.tick(deltaSeconds);
		
		if(this.isTalking())
			tutoSafeTime-=deltaSeconds;
				
		if(!game.isStarted())
			return;
		
		if(this.state==PinkyState.Dying)
		{
			dieTime-=deltaSeconds;
			if(dieTime<0){
				this.state=PinkyState.Dead;
			}
		}
		
		if(this.alerted)
		{
			// Starting at 99 means an empty list counts as "youngest is old enough", so the first
			// alert spawns at once.
			float youngestAlert=99;
			
			for(int i=0;i<alerts.getNum();i++)
			{
				alerts.get(i).tick(deltaSeconds);
				if(alerts.get(i).age>Alert.LIFE_TIME){
					// Expired alerts are collected and removed after the loop, so indices stay
					// valid while iterating.
					deadAlerts.addItem(alerts.get(i));
				}
				else if(alerts.get(i).age<youngestAlert){
					youngestAlert=alerts.get(i).age;
				}
			}
			
			// At most three alerts at a time, with each new one spawned only after the youngest is
			// older than 0.5 s.
			if(alerts.getNum()<3 && youngestAlert>0.5f)
			{
				//SPAWN NEW ALERT
				float newAlertX=lastAlertX;
				// This always runs at least once because newAlertX starts equal to lastAlertX. It
				// retries until the new offset, clamped to [-10,10], is at least 4 px from the
				// last one.
				while(Math.abs(newAlertX-lastAlertX)<4){
					newAlertX=MathUtils.clamp(lastAlertX-5+MathUtils.rnd(10),-10,10);
				}
				lastAlertX=newAlertX;
				alerts.addItem(new Alert(new Vector2(lastAlertX,-20+MathUtils.rnd(10))));
			}
			
			for(int i=0;i<deadAlerts.getNum();i++)
			{
				alerts.removeItem(deadAlerts.get(i), true);
			}
			deadAlerts.empty();
		}
		
		switch(this.state)
		{
		case Dying:
		case Dead:
		{
			drawer.setCurrentSpriteByName("DYING");
			// While Dying or Dead, the body sinks 20 px per second and does no physics or path
			// following.
			drawer.move(0, 20*deltaSeconds);
		}
		break;
		
		case InFloor:
		case Jumping:
		case Falling:
    	case RidingBlocks:
		{ 
			// Long frames are capped at 0.05 s so a single step can't move Pinky through a block.
			float clampedDeltaSeconds=Math.min(deltaSeconds, 0.05f);
			linearVelocity.y+=PinkyGameGlobals.GRAVITY*clampedDeltaSeconds;
			
			drawer.move(linearVelocity.x*clampedDeltaSeconds, linearVelocity.y*clampedDeltaSeconds);
			
			// Pinky is assumed airborne until collision resolution lands it again. RidingBlocks is
			// kept, and since jump() needs InFloor, Pinky can't jump while riding.
			if(state!=PinkyState.RidingBlocks)
				state=PinkyState.Falling;
			
			//Resolve collisions after moving
			resolveCollisions();
			
			// Read before steering, so the sprite shows this tick's path state.
			boolean moving= (path!=null && path.getNum()!=0);
			
			if(!isDead())
			{
				// Horizontal speed is reset every tick, so Pinky only moves sideways while
				// followPath or crossing sets it again.
				linearVelocity.x=0;
			
				if(game.getPinkyCell().equals(game.getCurrentBoard().pass))
				{
					this.crossingLevel=true;
				}
				
				if(crossingLevel)
				{
					linearVelocity.x=PINKYSPEED;
					moving=true;
				}
				else
					followPath();
			}
			
			drawer.setCurrentSpriteByName(moving?"MOVING":"STANDING");
		}
		}		
		
		// Facing 1 means right and draws unflipped; any other value mirrors the sprite.
		drawer.getCurrentSprite().setFlipEffect(facing==1? Flip.None:Flip.Horizontally);
	}
	
	public void loadFromConfig(Config node)
	{
		// The drawer's settings come from the config's "Draw" child.
		drawer.loadFromConfig(node.getFirstChild("Draw"));
	}
}
