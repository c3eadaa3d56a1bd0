/*
 * Builds and sends ad impression pings. formatImpressionUrl puts device details (Android ID, Wi-Fi
 * MAC, SIM operator, network type, locale, SDK level) into a query string with the ad group, ad
 * unit and hash. sendRecommendImpression then fires a GET for that URL on a new thread through
 * visitUrl, which sends a browser-like user agent from getUserAgent. The MAC, SIM and network
 * lookups are each wrapped so that a failure leaves a default value instead of aborting the URL.
 */
package com.evletra.ads.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class DataCollector {
	public static String formatImpressionUrl(Context context, int adunitID,
			int adgroupID, String hash) {
		// Prefixing "" turns a null Android ID into the text "null" rather than throwing.
		String deviceID = ""
				+ Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
		String mac = "";
		try {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// mac stays empty only if the lookup throws; a null address becomes "null" before
			// encoding.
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
			// Mobile is checked first, so with both up ntype stays 0; any failure also leaves 0.
			NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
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

		// Locale.getDefault() is appended through its toString form, e.g. en_US.
		String imp_url = "http://s.adserver.example/fs.php?pname="
				+ context.getPackageName()
				+ "&lang="
				+ Locale.getDefault()
				+ "&aid="
				+ deviceID
				+ "&mac="
				+ Uri.encode(mac) + 
				"&sim=" + simID;

		imp_url += "&api=" + getSDKVersionNumber();

		imp_url += "&ntype=" + ntype;

		imp_url += "&type=2";


		imp_url += "&g[]=" + adgroupID;

		imp_url += "&u[]=" + adunitID;

		imp_url += "&h[]=" + hash;

		return imp_url;
	}
	
	public static void sendRecommendImpression(final String URL) {
		// The request runs off the calling thread, so a caller such as an activity's onCreate does
		// not block on the network; nothing reports the outcome back.
		Thread t = new Thread(new Runnable() {
			public void run() {
				visitUrl(URL);
			}
		});
		t.start();
	}
	
	/**
	 * visit the url to collect the information
	 * @param url
	 */
	private static void visitUrl(String url) {
		// A fresh client is made per request and closed in finally, whether the GET succeeds or
		// throws.
		AndroidHttpClient hc = AndroidHttpClient.newInstance(getUserAgent());
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse rp = hc.execute(get);
			rp.getStatusLine().getStatusCode();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (hc != null)
				hc.close();
		}
	}
	
	private static int getSDKVersionNumber() {
		int sdkVersion = 0;
		try {
			// SDK is the API level as a string; if it does not parse, 0 is sent.
			sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			// Just to be safe
		}
		return sdkVersion;
	}

	/**
	 * The user agent which is used to send the impression request.
	 * @return the browser-like user agent string
	 */
	private static String getUserAgent() {
		return "Mozilla/5.0 (Linux; U; Android " + android.os.Build.VERSION.RELEASE 
				+ "; " + Locale.getDefault().toString() + "; " + android.os.Build.MODEL 
				+ " Build/" + android.os.Build.VERSION.SDK + ") AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
	}
}
