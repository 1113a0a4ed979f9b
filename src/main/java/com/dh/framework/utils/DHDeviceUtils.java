package com.dh.framework.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;

public class DHDeviceUtils {

	/**
	 * MD5 (32 lower-case hex digits) of the device's ANDROID_ID and model: the same on every call
	 * on one device.
	 */
	public static String getDeviceMD5(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return md5(String.valueOf(androidId) + Build.MANUFACTURER + Build.MODEL);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
