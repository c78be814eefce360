package com.priletec.ads;

import android.content.Context;

/**
 * Keeps the ad figures, such as the eCPM total and the first-run date, in one preferences file.
 */
public class AdsPrefers {

	private static final String PREFERENCES = "ads_prefers";

	public static String getStringByKey(Context context, String key) {
		// A key that was never set reads as an empty string, not null.
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void setStringByKey(Context context, String key, String value) {
		// apply writes to disk in the background, but a read right after already sees the new
		// value.
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
