/*
 * Tutorial state machine in which step indexes both the step constants and the lines of a
 * localized text file, one line per step. The constructor resumes at Configs.tuto_step and loads
 * the "_es" or "_en" file. Each tick either waits in silence for a game condition (path started or
 * finished, board change, move, rotate, gate, time attack) and then advances, or speaks that
 * step's line through the player. The piece hooks, called from the game, set the flags that
 * waiting steps check and restart the delay before the next line.
 */
package com.galdebex.rotris;

import com.sellevo.zengine.collection.TArray;
import com.sellevo.zengine.core.io.FileHandle;
import com.sellevo.zengine.core.io.FileReader;

import java.util.Locale;

public class Tutorial 
{
	final int INTRO1 = 0;
	final int INTRO2 = 1;
	final int WAITINGFORPATH = 2;
	final int WAITINGFORFINISHPATH = 3;
	final int INTRO3 = 4;
	final int WAITINGFORFIRSTEXIT = 5;
	final int AFTERFIRSTEXIT1 = 6;
	final int AFTERFIRSTEXIT2 = 7;
	final int AFTERFIRSTEXIT3 = 8;
	final int AFTERFIRSTEXIT4 = 9;
	final int AFTERFIRSTEXIT5 = 10;
	final int WAITINGFORMOVE = 11;
	final int AFTERFIRSTMOVE = 12;
	final int WAITINGFORROTATE = 13;
	final int AFTERFIRSTROTATE = 14;
	final int WAITINGFORYELLOWROTATE = 15;
	final int AFTERYELLOWROTATE = 16;
	final int WAITINGFORFIRSTGATE = 17;
	final int AFTERFIRSTGATE = 18;
	final int WAITINGFORTIMEATTACK = 19;
	final int AFTERFIRSTTIMEATTACK = 20;
	RotrisGame game;
	
	TArray<String> tutoTexts;
	int step;
	/**
	 * Counts down in tick; show only speaks once it is negative, so a hook setting it to 1 holds
	 * the next line back about one second, while its initial 0 lets the first line show on the
	 * first tick.
	 */
	float pretalkTime;
	boolean moved;
	boolean rotated;
	boolean yellowRotated;
	
	Tutorial(RotrisGame game)
	{
		this.game = game;
		this.step = Configs.tuto_step;
		this.tutoTexts = new TArray<>();
		// Same device-language test the activity uses for its default language.
		String tail = Locale.getDefault().getLanguage().equals("es") ? "_es" : "_en";
		FileReader reader = new FileReader(new FileHandle("tutorial" + tail, 2));
		
		while (true)
		{
			String line = reader.readLine();
			if (line != null)
			{
				tutoTexts.addItem(line);
			}
			else
			{
				break;
			}
		}
	}
	
	void pieceMoved()
	{
		if (step == WAITINGFORMOVE)
		{
			this.pretalkTime = 1;
			this.moved = true;
		}
	}
	
	void pieceRotated()
	{
		if (step == WAITINGFORROTATE)
		{
			this.pretalkTime = 1;
			this.rotated = true;
		}
	}
	
	void pieceYellowRotated()
	{
		if (step == WAITINGFORYELLOWROTATE)
		{
			this.pretalkTime = 1;
			this.yellowRotated = true;
		}
	}
	
	/**
	 * Text-only steps advance only through this call; tick never increments them.
	 */
	void nextStep()
	{
		this.step += 1;
	}
	
	void show(String text)
	{
		if (pretalkTime < 0)
		{
			this.game.playerPinky.talk(text);
		}
	}
	
	void tick(float delta)
	{
		this.pretalkTime -= delta;
		
		switch(step)
		{
			case WAITINGFORPATH:
				this.game.playerPinky.talk(null);
				if (this.game.playerPinky.isFollowingPath())
				{
					this.step += 1;
				}
				break;
			case WAITINGFORFINISHPATH:
			{
				this.game.playerPinky.talk(null);
				if (!this.game.playerPinky.isFollowingPath())
				{
					this.step += 1;
				}
				break;
			}
			case INTRO3:
				// If the player has already left board 0 during this text, the wait for the first
				// exit is skipped and the tutorial jumps straight to AFTERFIRSTEXIT1.
				if (game.currentBoardNumber != 0)
				{
					this.step = AFTERFIRSTEXIT1;
				}
				else
				{
					show(tutoTexts.get(INTRO3));
				}
				break;
			case WAITINGFORFIRSTEXIT:
			{
				this.game.playerPinky.talk(null);
				if (game.currentBoardNumber != 0)
				{
					this.step += 1;
				}
				break;
			}	
			case WAITINGFORMOVE:
			{
				this.game.playerPinky.talk(null);
				if (moved)
				{
					this.step += 1;
				}
				break;
			}
			case WAITINGFORROTATE:
			{
				this.game.playerPinky.talk(null);
				if (rotated)
				{
					this.step += 1;
				}
				break;
			}
			case WAITINGFORYELLOWROTATE:
			{
				this.game.playerPinky.talk(null);
				if (yellowRotated)
				{
					this.step += 1;
				}
				break;
			}
			case AFTERYELLOWROTATE:
				// Leaving board 1 ends this text step; on board 1 its line keeps showing.
				if (game.currentBoardNumber != 1)
				{
					this.step += 1;
				}
				else
				{
					show(tutoTexts.get(AFTERYELLOWROTATE));
				}
				break;
			case WAITINGFORFIRSTGATE:
			{
				this.game.playerPinky.talk(null);
				if (this.game.getCurrentBoard().gate != null)
				{
					this.step += 1;
				}
				break;
			}
			case WAITINGFORTIMEATTACK:
			{
				this.game.playerPinky.talk(null);
				if (this.game.getCurrentBoard().isTimeAttack)
				{
					this.step += 1;
				}
				break;
			}
			default:
				//Steps without a condition just show their text
				if (step < this.tutoTexts.getNum())
				{
					show(tutoTexts.get(step));
				}
				else
				{
					this.game.playerPinky.talk(null);
				}
				break;
		}
	}
}
