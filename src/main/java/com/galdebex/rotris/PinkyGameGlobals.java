/*
 * Shared tuning values: movement and animation speeds, jump and gravity strengths, block size, the
 * integer codes stored in board cells, and the largest board dimensions.
 */
package com.galdebex.rotris;

public class PinkyGameGlobals 
{
	public static final int SPEEDMULTIPLIER = 2;
	public static final float SUNBURNROTATIONSPEED = 0.001f;
	public static final int REPEATKEYTIME = 250;
	
	public static final float HALFBLOCKWIDTH = 12;
	public static final float HALFBLOCKHEIGHT = 12;
	public static final int BLOCKWIDTH = 25;
	public static final int BLOCKHEIGHT = 25;
	public static final int GRAVITY = 150;
	public static final int JUMPSTR = 100;
	public static final int SUPERJUMPSTR = 160;
	public static final int MAXFALLINGSPEED = 140;
	public static final int PINKYSPEED = 40;
	/**
	 * Used by GameBackground as pixels per second: the clouds travel from 640 to the 1920 wrap
	 * point, 1280 pixels, in about 213 seconds.
	 */
	public static final int CLOUDSANIMATIONSPEED = 6;
	
	/**
	 * Board cell codes; 0 marks free space.
	 */
	public static final int BLOCK_Wall = 8;
	public static final int BLOCK_Pass = 9;
	public static final int BLOCK_SpikeTrap = 10;
	public static final int BLOCK_Gate = 100;
	public static final int BLOCK_TeleportEnter = 200;
	public static final int BLOCK_TeleportExit = 201;
	public static final int BLOCK_FreeSpace = 0;
	
	public static final int MAXSIZEWIDTH = 35; // The biggest board will be this wide
	public static final int MAXSIZEHEIGHT = 27;// The biggest board will be this tall
}
