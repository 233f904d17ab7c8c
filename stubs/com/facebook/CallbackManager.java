// A stand-in for the social share library's CallbackManager, not the real one: it keeps the
// callback that ShareDialog.registerCallback gives it, so that a test may call it itself;
// onActivityResult delivers nothing and returns false.
package com.facebook;

import android.content.Intent;

import com.facebook.share.Sharer;

public class CallbackManager {

	public FacebookCallback<Sharer.Result> callback;

	/**
	 * Always returns false and calls no callback, unlike the library, which routes results to
	 * registered callbacks.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}
}
