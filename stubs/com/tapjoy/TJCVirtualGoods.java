/*
 * Stand-in for Tapjoy's virtual goods screen: only its focus listener.
 */
package com.tapjoy;

public class TJCVirtualGoods {
	public interface FocusListener {
		void onFocusLost();

		void onFocusGain();
	}
}
