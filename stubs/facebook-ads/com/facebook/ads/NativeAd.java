// Stand-in for the ad network's SDK (com.facebook.ads), an ad service that is not rebuilt: a plain
// native ad for its placement id, answered on the main thread, and an error for an empty id.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

/**
 * Unlike the SDK, which fetches ads and their images over the network, this stub answers loadAd on
 * the main thread from the placement id alone, gives fixed text, and downloadAndDisplayImage
 * paints one solid colour.
 */
public class NativeAd implements Ad {
	public static class Image {
	}

	public static class Rating {
	}

	private final String mPlacementId;
	private AdListener mListener;
	private boolean mLoaded;
	private View mRegisteredView;

	public NativeAd(Context context, String placementId) {
		mPlacementId = placementId;
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mPlacementId == null || mPlacementId.length() == 0) {
					mListener.onError(NativeAd.this, new AdError("No placement id"));
				} else {
					mLoaded = true;
					mListener.onAdLoaded(NativeAd.this);
				}
			}
		});
	}

	public boolean isAdLoaded() {
		return mLoaded;
	}

	public String getAdTitle() {
		return "Sample ad " + mPlacementId;
	}

	public String getAdBody() {
		return "A plain ad from the ad network's stand-in.";
	}

	public String getAdCallToAction() {
		return "Install";
	}

	public String getAdSocialContext() {
		return "";
	}

	public Image getAdCoverImage() {
		return new Image();
	}

	public Image getAdChoicesIcon() {
		return new Image();
	}

	public Rating getAdStarRating() {
		return new Rating();
	}

	public void registerViewForInteraction(View view) {
		mRegisteredView = view;
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mListener.onAdClicked(NativeAd.this);
			}
		});
	}

	public void unregisterView() {
		if (mRegisteredView != null) {
			mRegisteredView.setOnClickListener(null);
			mRegisteredView = null;
		}
	}

	public static void downloadAndDisplayImage(Image image, ImageView view) {
		view.setImageDrawable(new ColorDrawable(Color.rgb(0x42, 0x67, 0xB2)));
	}
}
