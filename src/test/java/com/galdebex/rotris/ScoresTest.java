/*
 * Checks the scores screen, the ad banner and the engine's text commands for scores, ads and
 * achievements through the activity. The leaderboards keep scores in a boards map that setUp
 * clears before each start; ad reads GooglePlayApplication's private banner and top loads the top
 * scores for the same leaderboard ID the game uses.
 */
package com.galdebex.rotris;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.games.Games;
import com.sellevo.zengine.core.GooglePlayApplication;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.googleplayservices.LeaderboardScoresMessageBody;
import com.sellevo.zengine.stubs.ShadowGLUtils;
import com.sellevo.zengine.ui.UILeaderboard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The scores screen, the ad and the GooglePlayApplication commands through the activity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLUtils.class)
public class ScoresTest
{
	RotrisHost host = new RotrisHost();

	@Before
	public void start() throws Exception
	{
		// The leaderboard stand-in is the services' server: it outlives starts, so each test empties it.
		((Map<?, ?>) RotrisHost.field(Games.Leaderboards, "boards")).clear();
		host.start();
	}

	View ad() throws Exception
	{
		// adView is declared in GooglePlayApplication, so the lookup names that class.
		return (View) RotrisHost.field(host.activity, GooglePlayApplication.class, "adView");
	}

	List<Games.Score> top()
	{
		return Games.Leaderboards.loadTopScores(host.activity.getApiClient(), "LEADERBOARD_ID", 1, 10);
	}

	@Test
	public void scoresScreenFetchesScoresShowsAdAndShowAll() throws Exception
	{
		MenuContext menu = (MenuContext) RotrisHost.field(host.activity, "menuContext");
		// Opening scores with an empty board shows the banner but not the show-all button; back
		// hides the banner again.
		host.command("tap 240 500");
		assertTrue(menu.uiLeader.isEnabled());
		assertEquals(View.VISIBLE, ad().getVisibility());
		assertFalse(menu.showAllButton.isVisible());
		host.command("tap 240 730");
		assertTrue(menu.mainMenu.getScreen("main").isEnabled());
		assertEquals(View.GONE, ad().getVisibility());

		// Sends score 3 by command text, so both row sets fetched on the next opening hold one
		// player ranked 1.
		Z.engine.exec("sendScore LEADERBOARD_ID 3");
		host.command("tap 240 500");
		host.frames(1);
		for (String set : new String[] {"top", "centred"})
		{
			LeaderboardScoresMessageBody rows = (LeaderboardScoresMessageBody) RotrisHost.field(menu.uiLeader, UILeaderboard.class, set);
			assertEquals(set, "Player", rows.names[0]);
			assertEquals(set, 3, rows.scores[0]);
			assertEquals(set, 1, rows.ranks[0]);
		}
		assertTrue(menu.showAllButton.isVisible());
		host.command("tap 240 650");
		// Show-all starts the Games leaderboard screen for this ID with startActivityForResult.
		Intent shown = shadowOf(host.activity).getNextStartedActivityForResult().intent;
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", shown.getAction());
		assertEquals("LEADERBOARD_ID", shown.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
		host.command("tap 240 730");
		assertEquals(View.GONE, ad().getVisibility());
	}

	@Test
	public void savedLevelIsSentAsAScoreOnNextStart() throws Exception
	{
		Configs.starting_level = 7;
		// The new host's start reads level 7 and sends it, giving one entry of 7.
		Configs.write();
		host = new RotrisHost();
		host.start();
		assertEquals(7, Configs.starting_level);
		assertEquals(1, top().size());
		assertEquals(7, top().get(0).rawScore);
	}

	@Test
	public void createAdAddsAHiddenBannerThatMessagesShowAndHide() throws Exception
	{
		assertEquals(View.GONE, ad().getVisibility());
		// The banner sits inside a wrapper view added to the activity's content view.
		assertSame(host.activity.findViewById(android.R.id.content), ((View) ad().getParent()).getParent());
		// After the first message and a frame the banner shows; after the second and a frame it is
		// gone.
		Z.engine.sendMessage(4001, null, host.activity);
		host.frames(1);
		assertEquals(View.VISIBLE, ad().getVisibility());
		Z.engine.sendMessage(4002, null, host.activity);
		host.frames(1);
		assertEquals(View.GONE, ad().getVisibility());
	}

	@Test
	public void recreatedActivityGetsTheBannerInItsOwnLayout() throws Exception
	{
		host.controller.recreate();
		// recreate builds a new activity, so the host's reference is replaced before the banner's
		// parent is compared with it.
		host.activity = host.controller.get();
		assertSame(host.activity.findViewById(android.R.id.content), ((View) ad().getParent()).getParent());
		// The command takes effect with no frame run.
		Z.engine.exec("showAd");
		assertEquals(View.VISIBLE, ad().getVisibility());
	}

	@Test
	public void unlockAchievementRecordsTheUnlock()
	{
		Z.engine.exec("unlockAchievement ACH_FIRST");
		// Unlocks are stored as player name and achievement ID joined by "/".
		assertTrue(Games.Achievements.unlocked.contains("Player/ACH_FIRST"));
	}
}
