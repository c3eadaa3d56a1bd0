/*
 * Reads and writes two UI settings in the default SharedPreferences, committing each write
 * synchronously.
 */
package mobi.rennovik.ezweather.widget.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class Preferences {

	public static final String IS_CLICKED_WIDGET_TUTORIAL = "is_clicked_widget_tutorial";

	public static final String WEATHER_DETAIL_STYLE = "WeatherDetailStyle";

	private static SharedPreferences.Editor getEditor(Context context) {
		return getSharedPreferences(context).edit();
	}

	private static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void setClickedUseWidgetTutorial(Context context, boolean flag) {
		getEditor(context)
				.putBoolean(IS_CLICKED_WIDGET_TUTORIAL, flag)
				.commit();
	}

	/**
	 * Returns false until setClickedUseWidgetTutorial stores a value.
	 */
	public static boolean getClickedUseWidgetTutorial(Context context) {
		return getSharedPreferences(context)
				.getBoolean(IS_CLICKED_WIDGET_TUTORIAL, false);
	}

	public static int getWeatherDetailStyleInt(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		int defValue = 0;
		// The fallback style is 1 only on API 14 to 18 (above HONEYCOMB_MR2, below KITKAT) and 0
		// elsewhere. A stored value always wins, so with nothing stored API 16 gets 1 and API 21
		// gets 0.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2
				&& android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
			defValue = 1;
		}
		return sharedPreferences.getInt(WEATHER_DETAIL_STYLE, defValue);
	}

	/**
	 * Any int is stored as given, with no range check.
	 */
	public static void setWeatherDetailStyleInt(Context context, int style) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		sharedPreferences.edit().putInt(WEATHER_DETAIL_STYLE, style).commit();
	}

}
