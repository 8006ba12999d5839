/*
 * Sets up the smallest engine the score path needs, then submits and fetches scores through
 * ScoresHelper and checks when leaderboards receive them. setUp replaces Z.engine, Z.input and
 * Z.renderer. It then runs one tick so the selected context is active before anything is queued.
 * The test calls ScoresHelper and ticks the engine to deliver what it queued.
 */
package com.sellevo.zengine.googleplayservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.android.gms.common.api.GoogleApiClient;
import com.sellevo.zengine.core.EngineMessage;
import com.sellevo.zengine.core.GameContext;
import com.sellevo.zengine.core.GameEngine;
import com.sellevo.zengine.core.IEngineMessageHandler;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.graphics.Renderer;
import com.sellevo.zengine.input.AndroidInputManager;
import com.sellevo.zengine.ui.UILeaderboard;

/** Scores go in through ScoresHelper and come back as 4003 messages delivered by the engine's tick. */
@RunWith(RobolectricTestRunner.class)
public class ScoresHelperTest {
	/**
	 * Bodies collected by recorder, which fails on any message id other than 4003.
	 */
	final List<LeaderboardScoresMessageBody> received = new ArrayList<LeaderboardScoresMessageBody>();
	final IEngineMessageHandler recorder = new IEngineMessageHandler() {
		@Override
		public boolean processMessage(EngineMessage msg) {
			assertEquals(4003, msg.getMessageId());
			received.add(msg.getBody(LeaderboardScoresMessageBody.class));
			return true;
		}
	};

	@Before
	public void setUp() {
		Z.engine = new GameEngine();
		Z.input = new AndroidInputManager();
		// A Renderer whose surface and display methods do nothing, enough for the engine to tick.
		Z.renderer = new Renderer(480, 800, null, null) {
			@Override
			public void createSurface() {
			}

			@Override
			public boolean setDisplayMode(int width, int height, boolean fullscreen) {
				return false;
			}

			@Override
			public boolean isFullScreen() {
				return false;
			}
		};
		Z.engine.registerGameContext("test", new GameContext() {
			@Override
			public void unload() {
			}

			@Override
			public void tick(float deltaTime) {
			}
		});
		Z.engine.setGameContext("test");
		// The switch happens on this tick and empties the queue, so messages are sent after it.
		Z.engine.tick(0.03f);
	}

	static ScoresHelper player(String name) {
		// A client connected under the given player name; the helper gets null as its first
		// argument.
		GoogleApiClient client = new GoogleApiClient();
		client.playerName = name;
		client.connect();
		return new ScoresHelper(null, client);
	}

	@Test
	public void resultsReachTheLeaderboardThroughTheEngineQueue() {
		ScoresHelper cy = player("Cy");
		// Only the "queue" leaderboard receives a score.
		cy.setScore("queue", 7);
		UILeaderboard board = new UILeaderboard(null), empty = new UILeaderboard(null);
		cy.getTopPlayerScores("queue", 2, 1, board);
		cy.getTopPlayerScores("none", 2, 1, empty);
		// No results arrive before a tick.
		assertFalse(board.hasScores());
		Z.engine.tick(0.03f);
		// One tick delivers the queued result to board.
		assertTrue(board.hasScores());
		// "none" never received a score, so its board stays empty after the tick.
		assertFalse(empty.hasScores());
	}
}
