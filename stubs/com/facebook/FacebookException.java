// A stand-in for the social share library's FacebookException, not the real one: the error that
// FacebookCallback.onError receives.
package com.facebook;

public class FacebookException extends RuntimeException {
}
