package com.dh.framework;

import android.content.Context;
import android.os.Bundle;

import com.dh.framework.utils.DHMetaDataUtils;

/**
 * Holds the SDK config: the application's meta-data, read once from the manifest and then kept.
 */
public class DHFramework {

	private static final DHFramework instance = new DHFramework();

	private final DHConfig config = new DHConfig();

	private DHFramework() {
	}

	public static DHFramework getInstance() {
		return instance;
	}

	/**
	 * Reads the meta-data on the first call that succeeds, through the given context's
	 * PackageManager, so a base context in attachBaseContext works too. Until then DATA is empty
	 * and isInit() false.
	 */
	public synchronized DHConfig getConf(Context context) {
		if (!config.init && context != null) {
			Bundle metaData = DHMetaDataUtils.readMetaData(context);
			if (metaData != null) {
				config.DATA.putAll(metaData);
				config.init = true;
			}
		}
		return config;
	}

	public static class DHConfig {
		/**
		 * The application's meta-data, e.g. DATA.getString("dh_channelName").
		 */
		public final Bundle DATA = new Bundle();
		private boolean init = false;

		public boolean isInit() {
			return init;
		}
	}
}
