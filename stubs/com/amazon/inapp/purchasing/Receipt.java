/*
 * Stand-in for the Amazon Appstore's receipt of a successful purchase.
 */
package com.amazon.inapp.purchasing;

public class Receipt {
	private final String sku;

	Receipt(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	public String toString() {
		return "Receipt: " + sku;
	}
}
