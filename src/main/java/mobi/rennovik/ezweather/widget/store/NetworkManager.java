/*
 * Runs one HTTP GET against the URL given at construction and returns the body as UTF-8 text, then
 * bumps the LogUtils counter chosen by the caller's key. A returned NOTSET means no usable
 * response.
 */
package mobi.rennovik.ezweather.widget.store;

import android.content.Context;

import java.io.IOException;
import java.util.Locale;

import com.evletra.ads.sdk.AndroidHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class NetworkManager {

	public static final String NOTSET = "Unknown";

	private AndroidHttpClient httpClient;
	private String url;

	private Context mContext;

	private boolean isNetWorkAvailable;

	public NetworkManager(Context context, String requestURL) {
		url = requestURL;
		mContext = context;
		// Availability is read once here and excute only checks this cached flag, so a manager
		// built while offline never sends.
		isNetWorkAvailable = CommonUtils.isNetworkAvaliable(context);
	}

	/**
	 * 
	 * @return response body, or NOTSET if the request did not succeed
	 */
	public String excute(String key) {

		// NOTSET comes back when offline, when url is null, when the status isn't 200 or after an
		// IOException; a body that is literally "Unknown" looks the same.
		String data = NOTSET;

		if (isNetWorkAvailable && url != null) {
			// A fresh client for each call, closed in the finally block whatever the outcome.
			httpClient = AndroidHttpClient.newInstance(getUserAgent());
			HttpGet request = new HttpGet(url);
			try {
				HttpResponse response = httpClient.execute(request);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					data = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
					LogUtils.addDataUsage(mContext, response.getEntity().getContentLength());
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (httpClient != null) {
					httpClient.close();
				}

			}
			// Counted after any attempt, successful or not, but skipped when offline or url is
			// null.
			addRequestCount(key);
		}

		return data;
	}
	
	/**
	 * Only the six request keys bump a counter; any other key, null included, changes nothing
	 * because equals is called on the constants.
	 */
	private void addRequestCount(String key){
		if(LogUtils.WEATHER_REQUEST.equals(key)){
			LogUtils.addWeatherRequestCount(mContext);
		}else if (LogUtils.PM25_REQUEST.equals(key)) {
			LogUtils.addPM25RequestCount(mContext);
		}else if (LogUtils.STORE_REQUEST.equals(key)) {
			LogUtils.addStoreRequestCount(mContext);
		}else if (LogUtils.STORE_VERSION_REQUEST.equals(key)) {
			LogUtils.addStoreVersionRequestCount(mContext);
		}else if (LogUtils.TIMEZONE_REQUEST.equals(key)) {
			LogUtils.addTimezoneRequestCount(mContext);
		}else if (LogUtils.CITY_REQUEST.equals(key)) {
			LogUtils.addCityRequestCount(mContext);
		}
	}

	public static String getUserAgent() {
		return "Mozilla/5.0 (Linux; U; Android "
				+ android.os.Build.VERSION.RELEASE + "; "
				+ Locale.getDefault().toString() + "; "
				+ android.os.Build.MODEL + " Build"
				+ "/" + android.os.Build.VERSION.SDK + ") "
				+ "AppleWebKit/533.1 (KHTML, like Gecko) "
				+ "Version/4.0 Mobile Safari/533.1";
	}
	
	
}
