/*
 * Builds the store URL for one plugin type and fetches it synchronously through NetworkManager,
 * then reports to a StoreRequestListener. request blocks the calling thread, which is why
 * StorePageItemView calls it from a worker thread.
 */
package mobi.rennovik.ezweather.widget.store;

import android.content.Context;

class StoreRequest {
	public static final int REQUEST_OFFSET = 10;
	private String url;
	private Context mContext;
	public static final int REQUEST_FAILED_CODE = 2;
	public static final int NETWORK_UNAVAIABLE = 3;
	
	public static String getBaseRequestUrl() {
		return getStoreUrl(true);
	}
	
	/**
	 * useOnlineData picks between two host strings assembled from fragments. getBaseRequestUrl
	 * always passes true.
	 */
	public static String getStoreUrl(boolean useOnlineData) {
		String url_path_one = null;
		String url_path_two = null;
		String url_path_three = null;
		String url_path_four = null;
		if (useOnlineData) {
			url_path_one = "f.st";
			url_path_two = "ore.inf";
			url_path_three = "olife.m";
			url_path_four = "obi/";

		} else {
			url_path_one = "f.st";
			url_path_two = "ore-te";
			url_path_three = "st.inf";
			url_path_four = "olife.mobi/";

		}
		return "http://" + url_path_one + url_path_two + url_path_three
				+ url_path_four;
	}

	public StoreRequest(int pluginType, Context context) {
		// The query carries the type, a fixed o=0 and the dimension option text from
		// StoreImageDimen.
		url = getBaseRequestUrl() + "get_plugins.php?type=" + pluginType
				+ "&o=" + 0 + StoreImageDimen.getDimenOption(context);
		mContext = context;
	}

	public void request(StoreRequestListener listener) {
		String data = new NetworkManager(mContext, url)
				.excute("load_store");
		// Only the exact string "Unknown" counts as failure. Any other value, including null, goes
		// to onRequestResult, which must handle it.
		if ("Unknown".equals(data)) {
			listener.onRequestError(REQUEST_FAILED_CODE);
		} else {
			listener.onRequestResult(data);
		}
	}

	public interface StoreRequestListener {
		public void onRequestResult(String jsonData);

		public void onRequestError(int errorCode);
	}

}
