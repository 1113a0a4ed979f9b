package com.dh.plugin;

/**
 * Meta-data keys naming each plugin's channel; the config key holders of the plugins extend these.
 */
public class DHPluginScheme {

	public static class Platform {
		public static final String name = "dh_channelName";
	}

	public static class Analysis {
		public static final String name = "dh_analysisName";
	}

	public static class Share {
		public static final String name = "dh_shareName";
	}

	public static class Faq {
	}
}
