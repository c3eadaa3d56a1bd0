package com.evletra.ads.sdk;

import java.io.IOException;
import java.net.ProxySelector;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpProtocolParams;

/**
 * The members of the platform's android.net.http.AndroidHttpClient that this app calls; the SDK
 * dropped that class. Like the platform's client, it follows the JVM's proxy settings.
 */
@SuppressWarnings("deprecation")
public final class AndroidHttpClient {
	private final DefaultHttpClient mClient = new DefaultHttpClient();

	/**
	 * The default ProxySelector is fetched once here, but it reads http.proxyHost and
	 * http.proxyPort on each request. Setting those properties later still reroutes this client,
	 * and the tests rely on that.
	 */
	public static AndroidHttpClient newInstance(String userAgent) {
		AndroidHttpClient client = new AndroidHttpClient();
		client.mClient.setRoutePlanner(new ProxySelectorRoutePlanner(
				client.mClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		HttpProtocolParams.setUserAgent(client.mClient.getParams(), userAgent);
		return client;
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return mClient.execute(request);
	}

	/**
	 * Shuts down the connection manager, so this client can't execute requests afterwards.
	 */
	public void close() {
		mClient.getConnectionManager().shutdown();
	}
}
