/*
 * Holds the weather icon lookup and two boolean flags kept in the app's default SharedPreferences.
 * Callers pick a drawable by reading weatherDrawable at one of the INDEX_ constants, so the
 * indexes and the table order must stay in step. Each flag helper reads or writes a single key,
 * and both readers return true until a value has been written.
 */
package com.brilevia.gp.Luxor;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Constants {
	/**
	 * Declared out of order: 15 is the table slot just before the three extreme-weather entries,
	 * not after them.
	 */
	public static final int INDEX_UNKNOW = 15;
	public static final int INDEX_BIG_CLOUD = 0;
	public static final int INDEX_BIG_RAIN_DAY = 1;
	public static final int INDEX_BIG_RAIN_NIGHT = 2;

	public static final int INDEX_CLEAR_DAY = 3;
	public static final int INDEX_CLEAR_NIGHT = 4;

	public static final int INDEX_CLOUD_DAY = 5;
	public static final int INDEX_CLOUD_NIGHT = 6;
	public static final int INDEX_SMALL_RAIN_NIGHT = 7;
	public static final int INDEX_FOG_MIST = 8;

	public static final int INDEX_HAIL = 9;
	public static final int INDEX_SLEET = 10;
	public static final int INDEX_SNOW_DAY = 11;
	public static final int INDEX_SNOW_NIGHT = 12;
	public static final int INDEX_WIND = 13;
	public static final int INDEX_THUNDED = 14;
	
	public static final int INDEX_VERY_COLD= 16;
	public static final int INDEX_VERY_HOT = 17;
	public static final int INDEX_SNOW_RAIN = 18;

	
	/**
	 * Position is the only link to the INDEX_ constants, so inserting or reordering an entry
	 * shifts every icon after it; for example INDEX_SNOW_RAIN (18) reads the last entry, the same
	 * drawable as INDEX_SLEET (10), and INDEX_WIND (13) reads the storm drawable.
	 */
	public static final int[] weatherDrawable = {
			R.drawable.wic_big_cloudy, R.drawable.wic_big_rain_d,
		R.drawable.wic_big_rain_n,
		
		R.drawable.wic_clear_d, R.drawable.wic_clear_n,
		R.drawable.wic_cloudy_d, R.drawable.wic_cloudy_n,
		R.drawable.wic_drizzle_n,
		R.drawable.wic_fog_mist,
		
		R.drawable.wic_hail, R.drawable.wic_sleet,
		R.drawable.wic_snow_d, R.drawable.wic_snow_n,
		R.drawable.wic_storm, R.drawable.wic_thunder,
		R.drawable.wic_unknow,
		
		R.drawable.wic_verycold,  R.drawable.wic_veryhot,
		R.drawable.wic_sleet };
	
	public static final String COPY_WRITING_TYPE = "copy_writing_type";
	public static final String IS_FIRST_SET_PREFERENCE = "is_first_set_preference";

	
	public static void setTypeOne(Context context, boolean type1) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// commit() writes synchronously and returns a success flag, which is not checked here.
		sp.edit().putBoolean(COPY_WRITING_TYPE, type1).commit();
	}

	public static boolean isTypeOne(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getBoolean(COPY_WRITING_TYPE, true);
	}

	public static void setIsFirstSetPreference(Context context, boolean first) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		sp.edit().putBoolean(IS_FIRST_SET_PREFERENCE, first).commit();
	}

	public static boolean isFirstSetPreference(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getBoolean(IS_FIRST_SET_PREFERENCE, true);
	}
}
