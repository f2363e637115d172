/*
 * Stand-in for GameCircle's achievements: the best progress per achievement, kept in memory;
 * the overlay logs them.
 */
package com.amazon.ags.api;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AchievementsClient {
	private final Map<String, Float> best = new TreeMap<String, Float>();

	public void updateProgress(String achievementId, float percentComplete, Object userData) {
		if (!best.containsKey(achievementId) || best.get(achievementId) < percentComplete)
			best.put(achievementId, percentComplete);
	}

	public void showAchievementsOverlay(Object userData) {
		Log.i("GameCircle", "Achievements: " + best);
	}
}
