/*
 * Shows one recommended app passed in the intent as a RecommendApp parcel, either as a full-image
 * promotion or as an icon, title and description dialog, and reports an impression once the screen
 * is set up. onCreate builds a click URL with formatClickUrl, which wraps the app's download path
 * with the same kind of device details DataCollector gathers. Both layouts hand that URL to
 * FeatureListActivity when the user accepts. The decoded bitmap is kept in a field so that
 * onDestroy can recycle it.
 */
package com.evletra.ads.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import mobi.rennovik.common.sherlock.R;

public class RecommendAppActivity extends Activity {
	private ImageView mAppIconImageView;
	private TextView mAppTitleTextView;
	private TextView mAppDescriptionTextView;
	private Button mPositiveButton;
	private Button mNegativeButton;
	private Bitmap mIconBmp = null;
	private ImageView closeBtn;

	private RecommendApp mRecommendApp = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// A missing or unreadable extra ends the activity before any layout or impression, so
			// everything below may assume mRecommendApp is non-null.
			mRecommendApp = (RecommendApp) getIntent().getParcelableExtra(
					"recommend_app");
			if (mRecommendApp == null) {
				finish();
				return;
			}
		} catch (Exception e) {
			finish();
			return;
		}

		final String promotionPath = mRecommendApp.getPromotionImagePath();
		// Built once before the branch so that the accept handlers of both layouts capture the
		// same URL.
		final String downloadUrl = formatClickUrl(this,
				mRecommendApp.getAdunitId(), mRecommendApp.getAdgroupId(),
				mRecommendApp.getHash(), mRecommendApp.getDownloadPath(),
				mRecommendApp.getSig());
		Log.d("Recommend", downloadUrl);

		// A non-null promotion path selects the image layout; the title feature must be requested
		// before setContentView, or the framework throws.
		if (promotionPath != null) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			setContentView(R.layout.recommend_big_promotion);

			mAppIconImageView = (ImageView) findViewById(R.id.into_pro);
			closeBtn = (ImageView) findViewById(R.id.close_pro);
			mIconBmp = BitmapFactory.decodeFile(promotionPath);
			if (mIconBmp != null) {
				mAppIconImageView.setImageBitmap(mIconBmp);
			} else {
				// An unreadable promotion image shows nothing, so no impression is sent either.
				finish();
				return;
			}
			// Tapping the image opens the click URL and closes this screen; the close button only
			// closes it.
			mAppIconImageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openURLInWebView(downloadUrl);
					finish();
				}
			});
			closeBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			setContentView(R.layout.recommend_app);
			setTitle(R.string.recommend_app);

			mAppIconImageView = (ImageView) findViewById(R.id.app_icon_imageview);
			mAppTitleTextView = (TextView) findViewById(R.id.app_title_textview);
			mAppDescriptionTextView = (TextView) findViewById(R.id.app_description_textview);
			mPositiveButton = (Button) findViewById(R.id.positive_button);
			mNegativeButton = (Button) findViewById(R.id.negative_button);

			mAppTitleTextView.setText(mRecommendApp.getTitle());
			mAppDescriptionTextView.setText(mRecommendApp.getDescription());

			// Unlike the promotion branch, a missing icon leaves the view empty and the dialog
			// still shows.
			mIconBmp = BitmapFactory.decodeFile(mRecommendApp.getIconPath());
			if (mIconBmp != null) {
				mAppIconImageView.setImageBitmap(mIconBmp);
			}

			mPositiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openURLInWebView(downloadUrl);
					finish();
				}
			});

			mNegativeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}

		// handle the impression
		if (mRecommendApp != null) {
			// Runs for both layouts only after the views and listeners are set, so a screen that
			// finished early sends no impression.
			String url = DataCollector.formatImpressionUrl(this,
					mRecommendApp.getAdunitId(), mRecommendApp.getAdgroupId(),
					mRecommendApp.getHash());
			Log.d("Recommend", url);
			DataCollector.sendRecommendImpression(url);
		}
	}
	
	/**
	 * Uses the same device lookups as DataCollector.formatImpressionUrl, but names the parameters
	 * adgroup, adunit and hash instead of using array form. The target is appended as url and
	 * URI-encoded so its own query characters stay inside one parameter; sig is appended as given.
	 */
	public static String formatClickUrl(Context context, int adunitID,
			int adgroupID, String hash, String realurl, String sig) {
		String deviceID = ""
				+ Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
		String mac = "";
		try {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			mac = mac + wm.getConnectionInfo().getMacAddress();
		} catch (Exception ex) {
		}

		String simID = "";
		try {
			TelephonyManager tManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tManager != null) {
				simID = tManager.getSimOperator();
			}
		} catch (Exception e) {}

		// the default network type 0 (mobile), 1 (wifi)
		int ntype = 0;
		try {
			ConnectivityManager conMan = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
			// If the Wi-Fi info or the service is null, the call throws, the catch swallows it and
			// ntype keeps 0.
			NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if (mobile == NetworkInfo.State.CONNECTED
					|| mobile == NetworkInfo.State.CONNECTING) {
				ntype = 0;
			} else {
				if (wifi == NetworkInfo.State.CONNECTED
						|| wifi == NetworkInfo.State.CONNECTING) {
					ntype = 1;
				}
			}
		} catch (Exception ex) {
		}

		String click_url = "http://c.adserver.example/rd.php?pname="
				+ context.getPackageName()
				+ "&lang="
				+ Locale.getDefault()
				+ "&aid="
				+ deviceID
				+ "&mac="
				+ Uri.encode(mac)
				+ "&sim=" + simID;

		click_url += "&api=" + Integer.valueOf(Build.VERSION.SDK);

		click_url += "&ntype=" + ntype;

		click_url += "&type=2";

		click_url += "&adgroup=" + adgroupID;

		click_url += "&adunit=" + adunitID;

		click_url += "&hash=" + hash;

		click_url += "&url=" + Uri.encode(realurl);

		click_url += "&sig=" + sig;

		return click_url;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Recycling frees the pixel memory; it happens only once the views are gone with the
		// activity, since a recycled bitmap can no longer be drawn.
		if (mIconBmp != null) {
			mIconBmp.recycle();
		}
	}

	/**
	 * open the url in built-in browser
	 * 
	 * @param url
	 *            the url need to be open
	 */
	private void openURLInWebView(String url) {
		// The URL is handed to FeatureListActivity as the "url" extra rather than loaded in this
		// activity.
		Intent intent = new Intent(RecommendAppActivity.this,
				FeatureListActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/**
	 * open the url using the available app.
	 * 
	 * @param url
	 */
	private void openURL(final String url) {
		// Throwable is caught so that a URL no app can handle, which makes startActivity throw, is
		// only logged.
		try {
			final Intent intent = new Intent(
					android.content.Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		} catch (final Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * View the details of an app in Google Market application.
	 */
	private void showDetailsInGoogleMarket(String packageName) {
		// Uses the market: scheme when the store app is installed, otherwise the web address for
		// the same details page; both carry the same referrer built from this app's package name.
		if (isGoogleMarketInstalled())
			openURL("market://details?id="
					+ packageName
					+ "&referrer=utm_source%3Dgoogle%26utm_medium%3Drecommend"
					+ "%26utm_term%3Dstudio%26utm_campaign%3D"
					+ getPackageName());
		else
			openURL("http://market.android.com/details?id="
					+ packageName
					+ "&referrer=utm_source%3Dgoogle%26utm_medium%3Drecommend"
					+ "%26utm_term%3Dstudio%26utm_campaign%3D"
					+ getPackageName());
	}

	/**
	 * Will check if an app is installed
	 * 
	 * @param uri
	 *            the package name
	 * @return true if the app is installed, false otherwise
	 */
	private boolean checkAppInstalled(String uri) {
		// getPackageInfo throws NameNotFoundException for an absent package, the only case treated
		// as not installed; flags 0 requests no extra info.
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(uri, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	private boolean isGoogleMarketInstalled() {
		return checkAppInstalled("com.android.vending");
	}
}
