// A stand-in for the social share library's FacebookSdk, not the real one: sdkInitialize only
// remembers the context.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

	private static Context context;

	public static void sdkInitialize(Context applicationContext) {
		context = applicationContext;
	}
}
