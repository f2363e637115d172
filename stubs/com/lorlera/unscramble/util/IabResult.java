/*
 * Stand-in for Google Play billing's result of an operation: a response code and a message.
 */
package com.lorlera.unscramble.util;

public class IabResult {
	static final int OK = 0;
	static final int USER_CANCELED = 1;
	static final int ITEM_NOT_OWNED = 8;

	private final int response;
	private final String message;

	IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
