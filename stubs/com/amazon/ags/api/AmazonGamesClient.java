/*
 * Stand-in for Amazon GameCircle, the game service that keeps leaderboards and achievements.
 * There is no service here: the clients keep the best values in memory for this run.
 */
package com.amazon.ags.api;

import android.app.Application;

public class AmazonGamesClient {
	private final LeaderboardsClient leaderboardsClient = new LeaderboardsClient();
	private final AchievementsClient achievementsClient = new AchievementsClient();

	public static AmazonGamesClient initialize(Application application) {
		return new AmazonGamesClient();
	}

	public LeaderboardsClient getLeaderboardsClient() {
		return leaderboardsClient;
	}

	public AchievementsClient getAchievementsClient() {
		return achievementsClient;
	}
}
