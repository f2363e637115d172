/*
 * Stand-in for Google Play's in-app billing helper. There is no Play store here, so a purchase
 * answers unpaid unless a test's own call to pay() marked its SKU paid. Answers come on the
 * main looper, as the service's would.
 */
package com.lorlera.unscramble.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
	private static final Set<String> paid = new HashSet<String>();
	// What the store holds: purchases made and not yet consumed
	private static final Inventory owned = new Inventory();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	/** For tests: the next purchase of this SKU is paid for. */
	public static void pay(String sku) {
		paid.add(sku);
	}

	/** For tests: an earlier purchase of this SKU that the store still holds. */
	public static void own(String sku) {
		owned.add(new Purchase(sku));
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final Inventory inventory = owned.copy();
		post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener) {
		final Purchase purchase = paid.remove(sku) ? new Purchase(sku) : null;
		if (purchase != null)
			owned.add(purchase);
		post(new Runnable() {
			public void run() {
				if (purchase != null)
					listener.onIabPurchaseFinished(new IabResult(IabResult.OK, "Success"), purchase);
				else
					listener.onIabPurchaseFinished(new IabResult(IabResult.USER_CANCELED, "Not paid"), null);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final boolean held = owned.remove(purchase.getSku());
		post(new Runnable() {
			public void run() {
				if (held)
					listener.onConsumeFinished(purchase, new IabResult(IabResult.OK, "Successful consume of sku " + purchase.getSku()));
				else
					listener.onConsumeFinished(purchase, new IabResult(IabResult.ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
			}
		});
	}

	/** No purchase screen is started here, so no result is ever ours. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
