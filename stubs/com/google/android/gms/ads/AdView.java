// A stand-in for the ads library's AdView, not the real one: an empty view that a layout can
// hold; loadAd shows nothing, as no ads exist here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads nothing; the library fetches and shows a banner.
	 */
	public void loadAd(AdRequest request) {
	}
}
