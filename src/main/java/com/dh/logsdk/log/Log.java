package com.dh.logsdk.log;

/**
 * SDK log: writes to logcat under the tag "DHSDK", or under the caller's tag.
 */
public class Log {

	public static final String TAG = "DHSDK";

	public static void d(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void v(String msg) {
		android.util.Log.v(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}
}
