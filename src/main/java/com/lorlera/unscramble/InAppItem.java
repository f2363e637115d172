/*
 * Plain holder pairing a product id string with its cost string.
 */
package com.lorlera.unscramble;

public class InAppItem {
	public String prodId = "";
	public String cost = "";
	
	public String getCost() {
		return cost;
	}
	
	public String getProdId() {
		return prodId;
	}
}
