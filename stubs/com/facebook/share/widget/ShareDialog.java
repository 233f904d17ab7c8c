// A stand-in for the social share library's ShareDialog, not the real one: it answers unpaid.
// canShow is true so the dialog can open; show delivers nothing,
// so no share ever succeeds by itself. registerCallback hands the callback to the CallbackManager.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

	public ShareDialog(Activity activity) {
	}

	public static boolean canShow(Class<?> contentType) {
		return true;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		callbackManager.callback = callback;
	}

	/**
	 * Shows nothing and calls no callback, unlike the library's share dialog.
	 */
	public void show(ShareLinkContent content) {
	}
}
