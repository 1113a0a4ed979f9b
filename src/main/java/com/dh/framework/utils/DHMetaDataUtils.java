package com.dh.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dh.framework.exception.DHException;

/**
 * Reads the application's <meta-data> from the manifest.
 */
public class DHMetaDataUtils {

	/**
	 * The meta-data Bundle, or an empty one when it cannot be read.
	 */
	public static Bundle getMetaData(Context context) {
		Bundle metaData = readMetaData(context);
		return metaData != null ? metaData : new Bundle();
	}

	public static boolean getBoolean(Context context, String key) {
		return getMetaData(context).getBoolean(key);
	}

	/**
	 * The meta-data Bundle (empty when the manifest has none), or null when the package cannot be
	 * read.
	 */
	public static Bundle readMetaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData != null ? info.metaData : new Bundle();
		} catch (Exception e) {
			new DHException(e).log();
			return null;
		}
	}
}
