package com.evletra.ads.sdk;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

/**
 * The members of the platform's android.net.http.AndroidHttpClient that this app calls; the SDK
 * dropped that class. Like the platform's client, it follows the JVM's proxy settings.
 */
@SuppressWarnings("deprecation")
public final class AndroidHttpClient {
	private final SystemDefaultHttpClient mClient = new SystemDefaultHttpClient();

	public static AndroidHttpClient newInstance(String userAgent) {
		AndroidHttpClient client = new AndroidHttpClient();
		HttpProtocolParams.setUserAgent(client.mClient.getParams(), userAgent);
		return client;
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return mClient.execute(request);
	}

	public void close() {
		mClient.getConnectionManager().shutdown();
	}
}
