/*
 * Stand-in for Millennial Media's ad view. No ad is served here: no video is ever cached, so
 * check() is false, and fetch and display do nothing.
 */
package com.millennialmedia.android;

import android.app.Activity;
import android.view.View;

import java.util.Hashtable;

public class MMAdView extends View {
	public interface MMAdListener {
		void MMAdFailed(MMAdView adview);

		void MMAdReturned(MMAdView adview);

		void MMAdClickedToOverlay(MMAdView adview);

		void MMAdOverlayLaunched(MMAdView adview);

		void MMAdRequestIsCaching(MMAdView adview);

		void MMAdCachingCompleted(MMAdView adview, boolean success);
	}

	private MMAdListener listener;

	public MMAdView(Activity activity, String apid, String adType, boolean testMode, Hashtable<String, String> metaData) {
		super(activity);
	}

	public void setListener(MMAdListener adListener) {
		listener = adListener;
	}

	public boolean check() {
		return false;
	}

	public void fetch() {
	}

	public void display() {
	}
}
