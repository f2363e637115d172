/*
 * Stand-in for Tapjoy's TapjoyDisplayAdNotifier: its answers to a request.
 */
package com.tapjoy;

import android.view.View;

public interface TapjoyDisplayAdNotifier {
	void getDisplayAdResponse(View view);

	void getDisplayAdResponseFailed(String error);
}
