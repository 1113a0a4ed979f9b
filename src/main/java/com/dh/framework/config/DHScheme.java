package com.dh.framework.config;

/**
 * Base of the config key holders (ChannelConfig, AnalysisScheme, ShareScheme, FaqScheme): each
 * nested holder names meta-data keys of the DHFramework config.
 */
public class DHScheme {
}
