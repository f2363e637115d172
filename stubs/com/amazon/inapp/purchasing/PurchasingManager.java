/*
 * Stand-in for the Amazon Appstore's purchasing service. With no Amazon store present (the
 * default) item data and purchases answer FAILED; a test's own calls can give a catalogue and
 * pay for a SKU. Each answer is posted to the main looper and goes to the observer registered
 * when it is delivered.
 */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PurchasingManager {
	private static BasePurchasingObserver observer;
	private static Map<String, Item> catalogue;
	private static final Set<String> paid = new HashSet<String>();
	private static int requests;

	/** For tests: the store's items by SKU, or null for no Amazon store. */
	public static void setCatalogue(Map<String, Item> items) {
		catalogue = items;
	}

	/** For tests: the next purchase of this SKU is paid for. */
	public static void pay(String sku) {
		paid.add(sku);
	}

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
	}

	public static String initiateItemDataRequest(Set<String> skus) {
		final String requestId = "" + (++requests);
		final ItemDataResponse response;
		if (catalogue == null) {
			response = new ItemDataResponse(requestId, ItemDataResponse.ItemDataRequestStatus.FAILED, null, null);
		} else {
			Map<String, Item> items = new HashMap<String, Item>();
			Set<String> unavailable = new HashSet<String>();
			for (String sku : skus) {
				if (catalogue.containsKey(sku))
					items.put(sku, catalogue.get(sku));
				else
					unavailable.add(sku);
			}
			response = new ItemDataResponse(requestId, unavailable.isEmpty() ? ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL
					: ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS, items, unavailable);
		}
		deliver(new Runnable() {
			public void run() {
				observer.onItemDataResponse(response);
			}
		});
		return requestId;
	}

	public static String initiatePurchaseRequest(String sku) {
		final String requestId = "" + (++requests);
		final PurchaseResponse response;
		if (catalogue != null && !catalogue.containsKey(sku))
			response = new PurchaseResponse(requestId, PurchaseResponse.PurchaseRequestStatus.INVALID_SKU, null);
		else if (catalogue != null && paid.remove(sku))
			response = new PurchaseResponse(requestId, PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL, new Receipt(sku));
		else
			response = new PurchaseResponse(requestId, PurchaseResponse.PurchaseRequestStatus.FAILED, null);
		deliver(new Runnable() {
			public void run() {
				observer.onPurchaseResponse(response);
			}
		});
		return requestId;
	}

	private static void deliver(final Runnable answer) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (observer != null)
					answer.run();
			}
		});
	}
}
