// Stand-in for Google Play Games' LeaderboardScore.
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {
	private final long m_rawScore;

	LeaderboardScore(long rawScore) {
		m_rawScore = rawScore;
	}

	public long getRawScore() {
		return m_rawScore;
	}
}
