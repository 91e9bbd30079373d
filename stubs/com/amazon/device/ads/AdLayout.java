/*
 * Stand-in for the Amazon Mobile Ads SDK, which no package registry serves: just the members
 * that MainActivity uses, so the game builds and runs. It fetches and shows no ads.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * The banner view. loadAd reports a blank ad as loaded, later, on the main thread, as the real
 * SDK calls back once its request is answered; destroy drops any report still pending.
 */
public class AdLayout extends View implements Ad {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;

	public AdLayout(Context context) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Always reports a load; the real SDK can call onAdFailedToLoad instead.
	 */
	public boolean loadAd(AdTargetingOptions options) {
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onAdLoaded(AdLayout.this, new AdProperties());
				}
			}
		});
		return true;
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}
}
