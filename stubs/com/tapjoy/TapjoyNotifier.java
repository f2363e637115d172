/*
 * Stand-in for Tapjoy's TapjoyNotifier: its answers to a request.
 */
package com.tapjoy;

public interface TapjoyNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
