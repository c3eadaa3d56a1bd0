// Stand-in for the ad network's SDK (com.facebook.ads): the error handed to AdListener.onError.
package com.facebook.ads;

public class AdError {
	private final String mMessage;

	public AdError(String message) {
		mMessage = message;
	}

	@Override
	public String toString() {
		return mMessage;
	}
}
