package com.sellevo.zengine.googleplayservices;

import com.sellevo.zengine.core.EngineMessageBody;

/**
 * Body of message 4003: one loaded leaderboard window, row i being ranks[i], names[i], scores[i], best first.
 */
public class LeaderboardScoresMessageBody extends EngineMessageBody {
	/** True for the top scores, false for the scores centred on the player. */
	public final boolean top;
	public final long[] ranks;
	public final String[] names;
	public final long[] scores;

	public LeaderboardScoresMessageBody(long timeStamp, boolean top, int rows) {
		super(timeStamp);
		this.top = top;
		ranks = new long[rows];
		names = new String[rows];
		scores = new long[rows];
	}
}
