// A stand-in for the social share library's Sharer, not the real one: only its Result, which
// FacebookCallback.onSuccess receives.
package com.facebook.share;

public interface Sharer {

	class Result {
	}
}
