package com.dh.plugin.base.push;

import com.dh.plugin.base.IDHPluginSub;

/**
 * The push plugin type; this build ships none, so IDHPlugin.getPush() returns null.
 */
public interface IDHPush extends IDHPluginSub {
}
