// Stand-in for Google Play Games' Games entry points: leaderboards kept in memory (best score per player,
// every time span answered from those) and achievement unlocks recorded per player.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Games {
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
	public static final AchievementsApi Achievements = new AchievementsApi();

	public static class Score {
		public final long rank;
		public final String playerName;
		public final long rawScore;

		Score(long rank, String playerName, long rawScore) {
			this.rank = rank;
			this.playerName = playerName;
			this.rawScore = rawScore;
		}
	}

	public static class LeaderboardsApi {
		final Map<String, Map<String, Long>> boards = new HashMap<String, Map<String, Long>>();

		public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Map<String, Long> board = boards.get(leaderboardId);
			if (board == null) boards.put(leaderboardId, board = new HashMap<String, Long>());
			Long best = board.get(client.playerName);
			if (best == null || score > best) board.put(client.playerName, score);
		}

		/** The services' leaderboard screen, to be started with startActivityForResult. */
		public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
		}

		/**
		 * Answers at once with a list, where Play Games returns a pending result to await.
		 */
		public List<Score> loadTopScores(GoogleApiClient client, String leaderboardId, int span, int maxResults) {
			List<Score> all = ranked(leaderboardId);
			return all.subList(0, Math.min(maxResults, all.size()));
		}

		/** maxResults rows with the player in the middle; the top page when the player has no score. */
		public List<Score> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int span, int maxResults) {
			List<Score> all = ranked(leaderboardId);
			int i = 0;
			while (i < all.size() && !all.get(i).playerName.equals(client.playerName)) i++;
			if (i == all.size()) i = 0;
			int from = Math.max(0, Math.min(i - maxResults / 2, all.size() - maxResults));
			return all.subList(from, Math.min(from + maxResults, all.size()));
		}

		/** Best first, equal scores share a rank (1, 2, 2, 4). */
		synchronized List<Score> ranked(String leaderboardId) {
			List<Score> all = new ArrayList<Score>();
			Map<String, Long> board = boards.get(leaderboardId);
			if (board == null) return all;
			List<Map.Entry<String, Long>> entries = new ArrayList<Map.Entry<String, Long>>(board.entrySet());
			Collections.sort(entries, new Comparator<Map.Entry<String, Long>>() {
				@Override
				public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
					int c = b.getValue().compareTo(a.getValue());
					return c != 0 ? c : a.getKey().compareTo(b.getKey());
				}
			});
			for (int i = 0; i < entries.size(); i++) {
				long score = entries.get(i).getValue();
				long rank = (i > 0 && all.get(i - 1).rawScore == score) ? all.get(i - 1).rank : i + 1;
				all.add(new Score(rank, entries.get(i).getKey(), score));
			}
			return all;
		}
	}

	public static class AchievementsApi {
		/** Unlocked achievements as "player/achievementId". */
		public final Set<String> unlocked = new HashSet<String>();

		public synchronized void unlock(GoogleApiClient client, String achievementId) {
			unlocked.add(client.playerName + "/" + achievementId);
		}
	}
}
