package com.dh.plugin.base;

/**
 * One plugin (platform, analysis, share, ...) behind IDHPlugin.
 */
public interface IDHPluginSub extends IDHPluginBase, IDHPluginUI {
}
