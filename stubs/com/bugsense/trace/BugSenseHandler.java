/*
 * Stand-in for BugSense, the crash reporting service: reports go to the log.
 */
package com.bugsense.trace;

import android.util.Log;

public class BugSenseHandler {
	public static void log(String tag, Exception exception) {
		Log.e("BugSense", tag, exception);
	}
}
