/*
 * Reads and writes string values in the app-private preferences file named "taolive"; a missing
 * key reads back as an empty string.
 */
package com.taobao.taolive.qa.millionbaby.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferencesUtils {

	public final static String SHARE_PREFERENCE_NAME = "taolive";
	public final static String OUT_FLAG = "out_flag";

	public static String getString(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	public static void setString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// apply updates the in-memory copy at once and writes to disk in the background, so a
		// getString right after this sees the new value.
		sp.edit().putString(key, value).apply();
	}
}
