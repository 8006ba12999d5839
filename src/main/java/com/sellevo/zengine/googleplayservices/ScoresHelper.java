/*
 * Leaderboard and achievement calls bound to one activity and one client. Submit, unlock and show
 * go straight to the Games API. Score loads are copied row by row into a
 * LeaderboardScoresMessageBody stamped with engine time and queued to the caller's handler with
 * this helper as the sender.
 */
package com.sellevo.zengine.googleplayservices;

import java.util.List;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.sellevo.zengine.core.IEngineMessageHandler;
import com.sellevo.zengine.core.Z;

/**
 * Leaderboards and achievements of the signed-in player. Loaded scores reach their handler as
 * message 4003 with a LeaderboardScoresMessageBody, through the engine queue.
 */
public class ScoresHelper {
	/**
	 * Request code passed to startActivityForResult; the activity's result callback receives it
	 * back.
	 */
	static final int REQUEST_LEADERBOARD = 5001;

	final Activity activity;
	final GoogleApiClient apiClient;

	public ScoresHelper(Activity activity, GoogleApiClient apiClient) {
		this.activity = activity;
		this.apiClient = apiClient;
	}

	public void setScore(String leaderboardId, long score) {
		Games.Leaderboards.submitScore(apiClient, leaderboardId, score);
	}

	/** Opens the services' own screen for the leaderboard. */
	public void showScore(String leaderboardId) {
		activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(apiClient, leaderboardId), REQUEST_LEADERBOARD);
	}

	public void getPlayerCenteredScores(String leaderboardId, int span, int maxResults, IEngineMessageHandler handler) {
		// Player-centred loads are marked top = false and top loads true; span and maxResults pass
		// through unchanged.
		send(false, Games.Leaderboards.loadPlayerCenteredScores(apiClient, leaderboardId, span, maxResults), handler);
	}

	public void getTopPlayerScores(String leaderboardId, int span, int maxResults, IEngineMessageHandler handler) {
		send(true, Games.Leaderboards.loadTopScores(apiClient, leaderboardId, span, maxResults), handler);
	}

	public void unlockAchievement(String achievementId) {
		Games.Achievements.unlock(apiClient, achievementId);
	}

	void send(boolean top, List<Games.Score> rows, IEngineMessageHandler handler) {
		// Engine time is truncated to long by the cast. rows.size() sizes all three arrays, so an
		// empty list still sends a message with zero-length arrays.
		LeaderboardScoresMessageBody body = new LeaderboardScoresMessageBody((long) Z.engine.getNow(), top, rows.size());
		for (int i = 0; i < rows.size(); i++) {
			body.ranks[i] = rows.get(i).rank;
			body.names[i] = rows.get(i).playerName;
			body.scores[i] = rows.get(i).rawScore;
		}
		// Argument order is message id, sender, target handler, body.
		Z.engine.sendMessage(4003, this, handler, body);
	}
}
