// A stand-in for the social share library's FacebookCallback, not the real one: the three outcomes
// of a share.
package com.facebook;

public interface FacebookCallback<T> {

	void onSuccess(T result);

	void onCancel();

	void onError(FacebookException error);
}
