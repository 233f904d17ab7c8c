// A stand-in for the ads library's InterstitialAd, not the real one: no ads exist here, so loadAd
// reports onAdLoaded and show reports onAdClosed, each posted to the main looper as a real ad
// would report later.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;

public class InterstitialAd {

	private final Handler handler;
	private AdListener listener;

	public InterstitialAd(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Never fails, unlike the library's loading.
	 */
	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			public void run() {
				listener.onAdLoaded();
			}
		});
	}

	/**
	 * Displays nothing, then reports onAdClosed.
	 */
	public void show() {
		handler.post(new Runnable() {
			public void run() {
				listener.onAdClosed();
			}
		});
	}
}
