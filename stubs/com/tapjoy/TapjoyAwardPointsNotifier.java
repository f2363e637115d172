/*
 * Stand-in for Tapjoy's TapjoyAwardPointsNotifier: its answers to a request.
 */
package com.tapjoy;

public interface TapjoyAwardPointsNotifier {
	void getAwardPointsResponse(String currencyName, int pointTotal);

	void getAwardPointsResponseFailed(String error);
}
