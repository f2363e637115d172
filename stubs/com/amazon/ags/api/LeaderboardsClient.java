/*
 * Stand-in for GameCircle's leaderboards: the best score per leaderboard, kept in memory; the
 * overlay logs them.
 */
package com.amazon.ags.api;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class LeaderboardsClient {
	private final Map<String, Long> best = new TreeMap<String, Long>();

	public void submitScore(String leaderboardId, long score, Object userData) {
		if (!best.containsKey(leaderboardId) || best.get(leaderboardId) < score)
			best.put(leaderboardId, score);
	}

	public void showLeaderboardsOverlay(Object userData) {
		Log.i("GameCircle", "Leaderboards: " + best);
	}
}
