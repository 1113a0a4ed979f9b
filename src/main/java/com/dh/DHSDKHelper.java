/*
 * Builds one plugin through PluginFactory when the class loads and returns that same instance to
 * every caller.
 */
package com.dh;

import com.dh.plugin.PluginFactory;
import com.dh.plugin.base.IDHPlugin;

public class DHSDKHelper {

	public static final float VERSION = 2.65f;

	private final static IDHPlugin plugin = PluginFactory.createPlugin();

	public static IDHPlugin getInstance() {
		return plugin;
	}
}
