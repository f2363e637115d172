/*
 * Stand-in for Tapjoy's TapjoyFeaturedAppNotifier: its answers to a request.
 */
package com.tapjoy;

public interface TapjoyFeaturedAppNotifier {
	void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredAppObject);

	void getFeaturedAppResponseFailed(String error);
}
