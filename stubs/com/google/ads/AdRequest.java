/*
 * Stand-in for AdMob's ad request: it keeps the location it is given.
 */
package com.google.ads;

import android.location.Location;

public class AdRequest {
	private Location location;

	public void setLocation(Location location) {
		this.location = location;
	}
}
