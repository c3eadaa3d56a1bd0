package com.evletra.ads.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The SDK's built-in browser: opens the "url" extra in a WebView.
 */
public class FeatureListActivity extends Activity {
	/**
	 * The WebView is the whole content view, so it is the content frame's only child. The url
	 * extra is read once, at creation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
