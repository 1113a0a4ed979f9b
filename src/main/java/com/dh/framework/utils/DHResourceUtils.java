package com.dh.framework.utils;

import android.content.Context;

/**
 * Resources looked up by name in the application's package; an id is 0 where the name is missing.
 */
public class DHResourceUtils {

	static int getId(String name, String type, Context context) {
		if (DHTextUtils.isEmpty(name)) {
			return 0;
		}
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayout(String name, Context context) {
		return getId(name, "layout", context);
	}

	public static int getDrawable(String name, Context context) {
		return getId(name, "drawable", context);
	}

	/**
	 * The text of string resource name, or "" where there is none.
	 */
	public static String getString(String name, Context context) {
		int id = getId(name, "string", context);
		return id != 0 ? context.getString(id) : "";
	}
}
