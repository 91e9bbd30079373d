/*
 * Stand-in for the Amazon Mobile Ads SDK, which no package registry serves: just the members
 * that MainActivity uses, so the game builds and runs. It fetches and shows no ads.
 */
package com.amazon.device.ads;

/** Registers the application key that ad requests are made under. */
public final class AdRegistration {
	private AdRegistration() {
	}

	/** The stand-in makes no requests, so the key is not kept. */
	public static void setAppKey(String key) {
	}
}
