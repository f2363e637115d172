/*
 * Stand-in for Tapjoy's description of a featured app.
 */
package com.tapjoy;

public class TapjoyFeaturedAppObject {
}
