/*
 * Keeps persistent usage counters and a running byte total in the app's default SharedPreferences,
 * one key per counter. Each add method reads the current value through its matching get method,
 * which returns 0 for a missing key, then writes that value plus one. The first add therefore
 * stores 1, and a stored 4 becomes 5. NetworkManager bumps six of the request counters by key and
 * adds response sizes to the data total.
 */
package mobi.rennovik.ezweather.widget.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class LogUtils {

	/**
	 * These keys share the default preferences file with the keys in Preferences, so a new key
	 * must not reuse any of those names; the request keys are also the strings
	 * NetworkManager.addRequestCount matches.
	 */
	public static final String WEATHER_REQUEST = "load_weather";
	public static final String PM25_REQUEST = "load_pm25";
	public static final String STORE_REQUEST = "load_store";
	public static final String STORE_VERSION_REQUEST = "load_store_version";
	public static final String TIMEZONE_REQUEST = "load_timezone";
	public static final String CITY_REQUEST = "load_city";
	/**
	 * Written with putLong and read with getLong, unlike the int counters; reading this key with
	 * getInt would throw ClassCastException.
	 */
	public static final String DATA_SUAGE = "data_usage";
	/**
	 * The four locate keys are not among those NetworkManager.addRequestCount matches, so only
	 * direct calls to their add methods change them.
	 */
	public static final String LOCATE = "locate";
	public static final String LOCATE_SUCCESS = "locate_success";
	public static final String LOCATE_TIME_OUT = "locate_time_out";
	public static final String MANUL_LOCATE = "manul_locate";

	/**
	 * An int counter at Integer.MAX_VALUE wraps to Integer.MIN_VALUE on the next add.
	 */
	public static void addWeatherRequestCount(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// commit writes to disk synchronously before returning, so calling any add method on the
		// main thread blocks it for the write.
		sharedPreferences.edit()
				.putInt(WEATHER_REQUEST, getWeatherRequestCount(context) + 1)
				.commit();
	}

	public static int getWeatherRequestCount(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharedPreferences.getInt(WEATHER_REQUEST, 0);
	}

	public static void addPM25RequestCount(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		sharedPreferences.edit()
				.putInt(PM25_REQUEST, getPM25RequestCount(context) + 1).commit();
	}

	public static int getPM25RequestCount(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharedPreferences.getInt(PM25_REQUEST, 0);
	}

	public static int getTimezoneRequestCount(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharedPreferences.getInt(TIMEZONE_REQUEST, 0);
	}

	public static void addTimezoneRequestCount(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		sharedPreferences.edit()
				.putInt(TIMEZONE_REQUEST, getTimezoneRequestCount(context) + 1)
				.commit();
	}

	public static int getCityRequestCount(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharedPreferences.getInt(CITY_REQUEST, 0);
	}

	public static void addCityRequestCount(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		sharedPreferences.edit()
				.putInt(CITY_REQUEST, getCityRequestCount(context) + 1)
				.commit();
	}

	public static int getStoreRequestCount(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharedPreferences.getInt(STORE_REQUEST, 0);
	}

	public static void addStoreRequestCount(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		sharedPreferences.edit()
				.putInt(STORE_REQUEST, getStoreRequestCount(context) + 1)
				.commit();
	}

	public static int getStoreVersionRequestCount(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharedPreferences.getInt(STORE_VERSION_REQUEST, 0);
	}

	public static void addStoreVersionRequestCount(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		sharedPreferences
				.edit()
				.putInt(STORE_VERSION_REQUEST,
						getStoreVersionRequestCount(context) + 1).commit();
	}

	/**
	 * Counts are only read and incremented here; nothing in this class resets any of them.
	 */
	public static int getLocateCount(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharedPreferences.getInt(LOCATE, 0);
	}

	public static void addLocateCount(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		sharedPreferences.edit()
				.putInt(LOCATE, getLocateCount(context) + 1).commit();
	}

	public static int getLocateSuccessCount(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharedPreferences.getInt(LOCATE_SUCCESS, 0);
	}

	public static void addLocateSuccessCount(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		sharedPreferences.edit()
				.putInt(LOCATE_SUCCESS, getLocateSuccessCount(context) + 1).commit();
	}

	public static int getLocateTimeOutCount(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharedPreferences.getInt(LOCATE_TIME_OUT, 0);
	}

	public static void addLocateTimeOutCount(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		sharedPreferences.edit()
				.putInt(LOCATE_TIME_OUT, getLocateTimeOutCount(context) + 1).commit();
	}

	public static int getManulLocateCount(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharedPreferences.getInt(MANUL_LOCATE, 0);
	}

	public static void addManulLocateCount(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		sharedPreferences.edit()
				.putInt(MANUL_LOCATE, getManulLocateCount(context) + 1).commit();
	}
	
	/**
	 * size is added as given. NetworkManager passes the entity's content length, which HttpEntity
	 * reports as a negative number when unknown, so such a response lowers the total: 1200 stored
	 * plus -1 gives 1199.
	 */
	public static void addDataUsage(Context context,long size){
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		sharedPreferences.edit()
				.putLong(DATA_SUAGE, getDataUsage(context) + size).commit();
	}
	
	/**
	 * Returns 0 before the first addDataUsage.
	 */
	public static long getDataUsage(Context context){
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharedPreferences.getLong(DATA_SUAGE, 0);
	}
}
