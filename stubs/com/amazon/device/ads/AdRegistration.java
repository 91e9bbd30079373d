/*
 * Stand-in for the Amazon Mobile Ads SDK, which no package registry serves: just the members
 * that MainActivity uses, so the game builds and runs. It fetches and shows no ads.
 */
package com.amazon.device.ads;

/** Holds the application key that ad requests are made under. */
public final class AdRegistration {
	private static String appKey;

	private AdRegistration() {
	}

	public static void setAppKey(String key) {
		appKey = key;
	}
}
