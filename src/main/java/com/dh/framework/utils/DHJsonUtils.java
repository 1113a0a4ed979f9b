/*
 * Parses JSON into entity classes through one shared Gson or into a JSONObject, giving null on bad
 * input; toJson writes with the same Gson.
 */
package com.dh.framework.utils;

import com.dh.logsdk.log.Log;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * JSON helpers: gson for entity classes, org.json for free-form objects. Bad input gives null.
 */
public class DHJsonUtils {

	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			// Gson returns null for null json.
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			Log.e("fromJson " + cls.getSimpleName() + ": " + e);
			return null;
		}
	}

	public static JSONObject fromJson(String json) {
		// Empty or null text returns null without logging.
		if (DHTextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			Log.e("fromJson: " + e);
			return null;
		}
	}

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
