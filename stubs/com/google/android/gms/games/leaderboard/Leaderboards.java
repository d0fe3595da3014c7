// Stand-in for Google Play Games' leaderboards (not served): keeps the best score
// per leaderboard id and account in memory.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {
	private final Map<String, Long> m_scores = new HashMap<>();

	public interface LoadPlayerScoreResult {
		LeaderboardScore getScore();
	}

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		m_scores.merge(leaderboardId + "/" + client.m_accountName, score, Math::max);
	}

	public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(
			GoogleApiClient client, String leaderboardId, int span, int collection) {
		Long score = m_scores.get(leaderboardId + "/" + client.m_accountName);
		LeaderboardScore result = score == null ? null : () -> score;
		// Calls back at once on the caller's thread and ignores span and collection; the real call
		// completes asynchronously.
		return callback -> callback.onResult(() -> result);   //ready at once
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS")
				.putExtra("leaderboardId", leaderboardId);
	}
}
