package com.dh.plugin;

import com.dh.plugin.base.IDHPlugin;

public class PluginFactory {

	/**
	 * The SDK's plugin set: platform, analysis, share and FAQ; this build has no ad, push or voice
	 * plugin.
	 */
	public static IDHPlugin createPlugin() {
		return new DHPlugin();
	}
}
