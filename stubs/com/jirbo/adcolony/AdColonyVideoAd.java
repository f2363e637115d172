/*
 * Stand-in for an AdColony video ad: it plays at once, telling its listener on the main looper
 * that it started and then that it finished.
 */
package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

public class AdColonyVideoAd {
	public boolean getV4VCAvailable() {
		return AdColony.videoAvailable;
	}

	public void show(final AdColonyVideoListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onAdColonyVideoStarted();
				listener.onAdColonyVideoFinished();
			}
		});
	}
}
