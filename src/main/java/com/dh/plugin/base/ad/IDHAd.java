package com.dh.plugin.base.ad;

import com.dh.plugin.base.IDHPluginSub;

/**
 * The ad plugin type; this build ships none, so IDHPlugin.getAd() returns null.
 */
public interface IDHAd extends IDHPluginSub {
}
