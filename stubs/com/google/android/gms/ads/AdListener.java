// A stand-in for the ads library's AdListener, not the real one: the two events InterstitialAd reports.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
