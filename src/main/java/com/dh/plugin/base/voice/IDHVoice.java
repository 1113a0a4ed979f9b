package com.dh.plugin.base.voice;

import com.dh.plugin.base.IDHPluginSub;

/**
 * The voice plugin type; this build ships none, so IDHPlugin.getVoice() returns null.
 */
public interface IDHVoice extends IDHPluginSub {
}
