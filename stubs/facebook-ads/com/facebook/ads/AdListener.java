// Stand-in for the ad network's SDK (com.facebook.ads): the callbacks of a NativeAd.
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError error);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);
}
