/*
 * Stand-in for Google Play billing's record of one purchase.
 */
package com.lorlera.unscramble.util;

public class Purchase {
	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	public String toString() {
		return "Purchase: " + sku;
	}
}
