package com.dh.plugin;

/**
 * Bases of the plugins' config key holders (ChannelConfig, AnalysisScheme, ShareScheme, FaqScheme).
 */
public class DHPluginScheme {

	public static class Platform {
	}

	public static class Analysis {
	}

	public static class Share {
	}

	public static class Faq {
	}
}
