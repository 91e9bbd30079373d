/*
 * Stand-in for the Amazon Mobile Ads SDK, which no package registry serves: just the members
 * that MainActivity uses, so the game builds and runs. It fetches and shows no ads.
 */
package com.amazon.device.ads;

/** The ad's life events, as an AdLayout reports them. */
public interface AdListener {
	void onAdLoaded(Ad ad, AdProperties adProperties);

	void onAdFailedToLoad(Ad ad, AdError error);

	void onAdExpanded(Ad ad);

	void onAdCollapsed(Ad ad);

	void onAdDismissed(Ad ad);
}
