/*
 * Turns one touch into piece controls: a press anchors a pad that shows after 0.2 seconds, and a
 * release before then rotates the whole piece. Once the pad is shown, drags recorded by
 * processMoving become moves in tick, which re-anchors the pad after each step.
 */
package com.galdebex.rotris;

import com.sellevo.zengine.assets.Image;
import com.sellevo.zengine.core.ITickeable;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics2d.ImageDrawer;
import com.sellevo.zengine.graphics2d.TextureRegion;
import com.sellevo.zengine.graphics2d.Viewport2D;

public class ControlPad implements Viewport2D.IRenderable2D, ITickeable
{
	private static final double SHOWTIME = 0.2;
	double activateTime;
	ImageDrawer padDrawer;
	boolean active;
	RotrisGame game;
	Vector2 lastPoint;
	Vector2 showPosition;
	int touchId;
	private int lastTouchId;
	
	ControlPad(RotrisGame game)
	{
		this.game = game;
		this.padDrawer = new ImageDrawer();
		this.padDrawer.setTextureRegion(new TextureRegion(Z.assets.getAsset(Image.class, "pad"), null));
		this.padDrawer.setVisible(false);
		this.showPosition = new Vector2();
	}
	
	@Override
	public void draw(Viewport2D vp, float z) 
	{
		if(active)
			if(Z.engine.getNow() - activateTime > SHOWTIME)
				padDrawer.setVisible(true);
		
		padDrawer.draw(vp, z);
	}
	
	public void activate(float x, float y, int touchId)
	{
		if(!active)
		{
			padDrawer.moveTo(x, y);
			showPosition.set(x, y);
			activateTime = Z.engine.getNow();
			this.touchId = touchId;
			lastPoint = new Vector2(x, y);
			active = true;
		}
	}
	
	public void deactivate()
	{
		padDrawer.setVisible(false);
		active = false;
	}
	
	public void processRelease(Vector2 worldTouch, int touchId)
	{
		if(this.touchId == touchId)
		 {
            // A quick tap: the pad is still hidden because SHOWTIME has not passed.
            if(padDrawer.isVisible() == false && active)
            {
                 game.playerBlock.rotateAllRight();
                 game.tutorial.pieceRotated();
            }

            deactivate();
		 }
         else
        {
            game.playerBlock.rotateYellowRight();
            game.tutorial.pieceYellowRotated();
        }      
	}
	
	public void processMoving(Vector2 worldTouch, int touchId)
	{
		// Drags count only once the pad is shown; lastTouchId lets tick ignore other fingers.
		if(padDrawer.isVisible())
		{
			lastPoint = worldTouch;
			lastTouchId = touchId;
		}
	}

	@Override
	public void tick(float deltaSeconds) 
	{	
		// The pad shuts while Pinky talks.
		if (game.playerPinky.isTalking() && active)
            deactivate();

		if(padDrawer.isVisible())
		{
			if(lastPoint != null && lastTouchId == touchId)
			{
				Vector2 localTouch = Vector2.diff(lastPoint, showPosition);
				
				float distanceX = Math.abs(localTouch.x);
				
				// Horizontal step: an offset of (30, 10) has |x| 30 > 25 with y inside (-50, 20),
				// so the piece moves one column and the anchor jumps to the touch x.
				if(localTouch.y > -50 && localTouch.y < 20 && distanceX > 25)
				{
					if(localTouch.x < 0)
						game.playerBlock.moveLeft();
					else
						game.playerBlock.moveRight();
					
					lastPoint.y = padDrawer.getY();
					
					padDrawer.moveTo(lastPoint.x, padDrawer.getY());
					
					showPosition.set(lastPoint.x, lastPoint.y);
					
					game.tutorial.pieceMoved();
				}
				else if(localTouch.x > -20 && localTouch.x < 20 && localTouch.y > 20)
				{
					game.playerBlock.moveDown();
					game.playerBlock.tick(0.0001f);
					game.playerBlock.moveDown();
					padDrawer.moveTo(lastPoint.x, lastPoint.y);
					showPosition.set(lastPoint.x, lastPoint.y);
				}
				else if(localTouch.y < -50)
				{
					deactivate();
				}
			}
		}
	}		
}
