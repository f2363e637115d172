/*
 * Stand-in for Tapjoy, the offer wall service that keeps a points balance for the player. There
 * is no service here: the balance is kept in memory and each answer is posted to the main looper.
 */
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TapjoyConnect {
	private static final String CURRENCY = "Hammers";
	private static TapjoyConnect instance;
	private int points;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		instance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void getTapPoints(final TapjoyNotifier notifier) {
		final int total = points;
		post(new Runnable() {
			public void run() {
				notifier.getUpdatePoints(CURRENCY, total);
			}
		});
	}

	public void awardTapPoints(int amount, final TapjoyAwardPointsNotifier notifier) {
		points += amount;
		final int total = points;
		post(new Runnable() {
			public void run() {
				notifier.getAwardPointsResponse(CURRENCY, total);
			}
		});
	}

	public void spendTapPoints(int amount, final TapjoySpendPointsNotifier notifier) {
		final boolean spent = amount <= points;
		if (spent)
			points -= amount;
		final int total = points;
		post(new Runnable() {
			public void run() {
				if (spent)
					notifier.getSpendPointsResponse(CURRENCY, total);
				else
					notifier.getSpendPointsResponseFailed("Balance too low: " + total);
			}
		});
	}

	public void showOffers() {
		Log.i("Tapjoy", "Offer wall shown");
	}

	public void showFeaturedAppFullScreenAd() {
		Log.i("Tapjoy", "Featured app shown");
	}

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
