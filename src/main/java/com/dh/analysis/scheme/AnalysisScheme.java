/*
 * Groups the config key names for each analytics provider in nested classes. Of these, the
 * AppsFlyer channel reads devKey and currency from the config bundle.
 */
package com.dh.analysis.scheme;

import com.dh.framework.config.DHScheme;
import com.dh.plugin.DHPluginScheme;

public class AnalysisScheme extends DHScheme {

	public class AnalysisTypeKeys extends DHPluginScheme.Analysis {
		public static final String typeKey = "dh_analysis_type";
	}

	public class AppsFlyerKeys {
		/**
		 * If this key is absent, its null value is passed straight to startTracking.
		 */
		public static final String devKey = "APPSFLYER_DEV_KEY";
		public static final String currency = "appsflyer_currency";
	}

	public class TalkingDataKeys {
		public static final String appId = "talkingdata_appId";
	}

	public class TuneKeys {
		public static final String KEY = "tune_conversion_key";
		public static final String icon = "tune_icon";
		public static final String advertiserId = "tune_advertiser_ID";
		public static final String senderId = "tune_sender_id";
	}
}
