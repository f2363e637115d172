/*
 * Stand-in for Tapjoy's TapjoySpendPointsNotifier: its answers to a request.
 */
package com.tapjoy;

public interface TapjoySpendPointsNotifier {
	void getSpendPointsResponse(String currencyName, int pointTotal);

	void getSpendPointsResponseFailed(String error);
}
