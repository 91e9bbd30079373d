/*
 * Stand-in for the Amazon Mobile Ads SDK, which no package registry serves: just the members
 * that MainActivity uses, so the game builds and runs. It fetches and shows no ads.
 */
package com.amazon.device.ads;

/** Why an ad failed to load. */
public class AdError {
}
