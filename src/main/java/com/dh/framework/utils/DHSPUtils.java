/*
 * Reads and writes strings in the private preferences file "dh_sdk"; each getInstance makes a new
 * wrapper, but all of them share that one file.
 */
package com.dh.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own SharedPreferences file.
 */
public class DHSPUtils {

	private static final String NAME = "dh_sdk";
	private final SharedPreferences sp;

	private DHSPUtils(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static DHSPUtils getInstance(Context context) {
		return new DHSPUtils(context);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void setString(String key, String value) {
		// apply updates memory at once and writes to disk in the background.
		sp.edit().putString(key, value).apply();
	}
}
