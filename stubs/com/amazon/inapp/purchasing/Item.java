/*
 * Stand-in for an item of the Amazon Appstore's catalogue.
 */
package com.amazon.inapp.purchasing;

public class Item {
	private final String sku, price, title, description;

	public Item(String sku, String price, String title, String description) {
		this.sku = sku;
		this.price = price;
		this.title = title;
		this.description = description;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Always consumable here; the store's items may also be entitlements or subscriptions.
	 */
	public String getItemType() {
		return "CONSUMABLE";
	}
}
