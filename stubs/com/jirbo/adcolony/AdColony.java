/*
 * Stand-in for AdColony, the video ad service. No video is fetched here: once configured a
 * video is available, unless a test's own call says none is.
 */
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {
	private static Activity activity;
	static boolean videoAvailable;

	public static void configure(Activity configuredActivity, String clientOptions, String appId, String... zoneIds) {
		activity = configuredActivity;
		videoAvailable = true;
	}

	/** For tests: whether a video is ready to play. */
	public static void setVideoAvailable(boolean available) {
		videoAvailable = available;
	}

	public static boolean isTablet() {
		return activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static void pause() {
	}

	public static void resume(Activity resumedActivity) {
	}
}
