/*
 * Stand-in for Google Play billing's inventory: the purchases owned and not yet consumed.
 */
package com.lorlera.unscramble.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	/**
	 * Holds purchases only; the billing sample's inventory also keeps SKU details.
	 */
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	void add(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	boolean remove(String sku) {
		return purchases.remove(sku) != null;
	}

	Inventory copy() {
		Inventory inventory = new Inventory();
		inventory.purchases.putAll(purchases);
		return inventory;
	}
}
