// A stand-in for the social share library's FacebookSdk, not the real one: there is nothing to
// initialise.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

	/**
	 * Does nothing, unlike the library, which sets up the SDK.
	 */
	public static void sdkInitialize(Context applicationContext) {
	}
}
