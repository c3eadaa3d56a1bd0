/*
 * Shows a list of store plugins for one plugin type, with a progress bar while it loads.
 * fillDataForList starts a background thread that first posts the installed plugins to the
 * handler, then checks the network and calls StoreRequest. A JSON result is parsed on the
 * handler's thread into storeList, and PARSE_COMPLETED attaches a new adapter. onFinishInflate
 * must run before setListHeaderView or fillDataForList, because it looks up progressBar and
 * storeListView. Item clicks either launch an installed plugin app or start its download, and
 * monitorInstall moves a newly installed plugin into the installed section.
 */
package mobi.rennovik.ezweather.widget.store;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import mobi.rennovik.ezweather.widget.common.WidgetTaskUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StorePageItemView extends RelativeLayout {

	private int pluginType;

	private ProgressBar progressBar;
	private StickyListHeadersListView storeListView;
	private StoreAdapter storeAdapter;
	/**
	 * Set only by LOAD_PRICE_SUCCESS, to the number of local plugins at that moment.
	 */
	private int locatePosition = 0;
	private boolean isListFilled = false;
	private List<PluginInfo> localList = new ArrayList<>();
	private List<PluginInfo> storeList = new ArrayList<>();
	public static final String STORE_PAGE_NO_LOCAL = "no_local";

	public static final String STORE_WIDGET_TUTORIAL = "widget_tutorial";

	public boolean isListFilled() {
		return isListFilled;
	}

	public void setListFilled(boolean isListFilled) {
		this.isListFilled = isListFilled;
	}

	public void setListHeaderView(View view){
		storeListView.addHeaderView(view,null,false);
		storeList.clear();
		// The header is added before the adapter is set, and storeList is emptied so the new
		// adapter starts with no rows.
		storeAdapter = new StoreAdapter(getContext(), storeList,pluginType);
		storeListView.setAdapter(storeAdapter);
	}

	public void monitorInstall(PluginInfo installedPlugin) {
		// Finds the first placeholder row, whose package ends with "no_local", and removes index i
		// from both lists; the break stops after one removal.
		for(int i = 0 ; i < storeList.size() ; i ++){
			PluginInfo pluginInfo = storeList.get(i);
			if(pluginInfo.getPkgName().endsWith(STORE_PAGE_NO_LOCAL)){
				localList.remove(i);
				storeList.remove(i);
				storeAdapter.notifyDataSetChanged();
				break;
			}
		}
		// Move the newly installed plugin into the installed section
		for (int i = 0; i < storeList.size(); i ++) {
			PluginInfo pluginInfo = storeList.get(i);
			if (installedPlugin.getPkgName().equals(
					pluginInfo.getPkgName())) {
				
				storeList.remove(i);
				pluginInfo.setInstalled(true);
				try {
					// The index is capped at storeList.size() because List.add throws past the
					// end. For example, with 3 local plugins and 2 remaining store rows, the
					// plugin goes in at index 2.
					storeList.add(Math.min(localList.size(), storeList.size()), pluginInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				localList.add(pluginInfo);
				storeAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	public StorePageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		storeListView = (StickyListHeadersListView) findViewById(R.id.storeList);
		storeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.d("wzw", "ON ITEM CLICK POSITION:" + position);
				// The list has a header view, so positions are shifted by one
				PluginInfo info = storeList.get(position -1);
				Log.d("wzw", "INFO TOSTRING : " + info.getPkgName());
				if (info != null) {
					String pkn = info.getPkgName();
					String packageName = getContext().getPackageName();
					WidgetTaskUtils.getGATracker(getContext(), "STORE_ITEM_CLICK_DETAIL", "FROM:" + packageName, "Click:" + info.getPkgName());
					WidgetTaskUtils.getGATracker(getContext(), "STORE_ITEM_CLICK", "CLICK:" + info.getPkgName(), "");
					if (pkn != null ) {
						// Placeholder and tutorial rows do nothing on click. For any other row, a
						// package missing from the device is downloaded unless it is already
						// flagged installed, and a present one is launched.
						if (!pkn.equals(STORE_PAGE_NO_LOCAL) && !pkn.equals(STORE_WIDGET_TUTORIAL)) {
							if (!CommonUtils.isAppExist(getContext(), pkn)) {
								if (!info.isInstalled()) {
									CommonUtils.downloadPlugin(getContext(),
										info);	
								}
							} else {
								startAPP(pkn);
							}
						}
					} else {
						Log.d("wzw", "PKN IS NULL !");
					}
				} else {
					Log.d("wzw", "INFO IS NULL");
				}
			}
		});
		
	}

	public void startAPP(String appPackageName) {
		// If no launch intent is found or the start fails, the exception is caught, so a click
		// never throws out of the listener.
		try {
			Intent intent = getContext().getPackageManager()
					.getLaunchIntentForPackage(appPackageName);
			getContext().startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	public void fillDataForList() {
		// The flag turns true as soon as a load starts, not when it finishes.
		setListFilled(true);
		progressBar.setVisibility(VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Installed plugins are sent first, so LOAD_LOCAL_SUCCESS is queued before any
				// store result from this thread.
				handler.obtainMessage(LOAD_LOCAL_SUCCESS, CommonUtils.getInstalledPluginsForStore(
						getContext(), pluginType)).sendToTarget();
				if (!CommonUtils.isNetworkAvaliable(getContext())) {
					handler.sendEmptyMessage(StoreRequest.NETWORK_UNAVAIABLE);
				} else {
					StoreRequest storeRequest = null;
					// Types above 1 are sent shifted by one, so type 2 requests type 3, while
					// types 0 and 1 are sent unchanged.
					if(pluginType > 1){
						storeRequest = new StoreRequest(pluginType + 1, getContext());
					} else {
						storeRequest = new StoreRequest(pluginType, getContext());
					}
					storeRequest
							.request(new StoreRequest.StoreRequestListener() {
								@Override
								public void onRequestResult(String jsonData) {
									// Both Java null and the literal text "null" count as no data.
									if (jsonData != null && !"null".equals(jsonData)) {
										handler.post(new Runnable() {
											@Override
											public void run() {
												// Parsing changes storeList, which backs the
												// adapter, so it runs on the handler's thread and
												// not on this worker thread.
												parserStoreResult(jsonData);
											}
										});
									} else {
										handler.sendEmptyMessage(STORE_NO_DATA);
									}
								}

								@Override
								public void onRequestError(int errorCode) {
									handler.sendEmptyMessage(StoreRequest.REQUEST_FAILED_CODE);
								}
							});
				}
			}
		}).start();
	}

	private void parserStoreResult(String jsonData) {
		G.l("jsonData=" + jsonData);
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(jsonData);
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// getString, getJSONArray and getBoolean throw when a key is missing, which
					// ends the whole parse with PARSE_ERROR. Entries already inserted stay in
					// storeList. The opt fields fall back to an empty string.
					JSONObject jsonObject = jsonArray.getJSONObject(i); 
					if (jsonObject != null) {
						String pkgName = jsonObject.getString("package_name");
						PluginInfo pInfo = new PluginInfo(); 
						pInfo.setPkgName(pkgName);
						pInfo.setTitle(jsonObject.getString("name"));
						pInfo.setDescription(jsonObject
								.getString("description"));
						pInfo.setIconUrl(jsonObject.getString("icon"));
						pInfo.setPrice(jsonObject.getString("paid"));
						pInfo.setPromotionImageUrl(jsonObject.getString("promotion_image_url"));
						JSONArray previewUrls = jsonObject.getJSONArray("preview_image_urls");
						pInfo.setPreviewImageUrls(getPreviewImageUrlList(previewUrls));
						pInfo.setProduceID(jsonObject
								.getString("product_id"));
						pInfo.setFeatured(jsonObject
								.getString("featured"));
						pInfo.setOurProduct(jsonObject.getBoolean("is_ourproduct"));
						pInfo.setGifUrl(jsonObject.optString("preview_gif_image_url"));
						pInfo.setPromotionLink(jsonObject.optString("promotion_link"));
						pInfo.setPromotionIconUrl(jsonObject
								.optString("promotion_icon"));
						insertIntoPluginList(pInfo);
					}
				}
				handler.sendEmptyMessage(PARSE_COMPLETED);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(PARSE_ERROR);
		}
	}
	
	/**
	 * An element that getString rejects is logged and skipped, and the remaining URLs are still
	 * returned.
	 */
	private List<String> getPreviewImageUrlList(JSONArray arr) {
		List<String> urlList = new ArrayList<>();   
		for(int i = 0; i < arr.length(); i++) {
			try {
				urlList.add(arr.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return urlList;
	}

	/**
	 * If a row with the same package already exists, that row is removed and the new entry is
	 * dropped. Otherwise the entry is appended. For example, [a, b] plus b gives [a], and [a] plus
	 * c gives [a, c].
	 */
	private void insertIntoPluginList(PluginInfo pInfo) {
		boolean isLocaleInfo = true;
		int insertPosition = storeList.size();
		for (int i = 0; i < storeList.size(); i ++) {
			PluginInfo info = storeList.get(i);
			if (pInfo.getPkgName().equals(
					info.getPkgName())) {
				storeList.remove(i);
				isLocaleInfo = false;
				break;
			}
		}
		if(isLocaleInfo){
			storeList.add(insertPosition, pInfo);
		}
	}

	/**
	 * These codes share the what values of one handler with StoreRequest's codes 2 and 3, so they
	 * must stay distinct from them.
	 */
	public static final int PARSE_COMPLETED = 1;
	public static final int REMOVE_INVITE_ENTRANCE = 8;
	public static final int PARSE_ERROR = 4;
	public static final int LOAD_PRICE_SUCCESS = 5;
	public static final int LOAD_LOCAL_SUCCESS = 6;
	public static final int STORE_NO_DATA = 7;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this view, and every
	 * message and post from the worker thread runs there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PARSE_COMPLETED:
				progressBar.setVisibility(GONE);
				storeAdapter = new StoreAdapter(getContext(),
						storeList, pluginType);
				storeListView.setAdapter(storeAdapter);
				break;
			case StoreRequest.REQUEST_FAILED_CODE:
				progressBar.setVisibility(GONE);
				break;
			case StoreRequest.NETWORK_UNAVAIABLE:
				progressBar.setVisibility(GONE);
				break;
			case PARSE_ERROR:
				progressBar.setVisibility(GONE);
				Toast.makeText(getContext(),
						getContext().getString(R.string.storeError),
						Toast.LENGTH_SHORT).show();
				break;
			case LOAD_PRICE_SUCCESS:
				storeAdapter.notifyDataSetChanged();
				locatePosition = localList.size();
				break;
			case LOAD_LOCAL_SUCCESS:
				// This replaces localList with the list built on the worker thread; the cast is
				// unchecked.
				localList = (List<PluginInfo>) msg.obj;
				break;
			case STORE_NO_DATA:
				progressBar.setVisibility(GONE);
				Toast.makeText(getContext(), getContext().getString(R.string.storeNoData), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after the XML children exist, which is why the views are looked up here and not in
		// the constructor.
		initView();
	}

	public void setPluginType(int pluginType) {
		this.pluginType = pluginType;
	}

	public int getPluginType() {
		return pluginType;
	}
	
	public List<PluginInfo> getStoreList() {
		return storeList;
	}
	
	public StoreAdapter getAdapter() {
		return storeAdapter;
	}
}
