package com.dh.plugin.base.analysis;

import com.dh.plugin.base.common.DHBasePluginSub;

/**
 * Base of the analytics plugin: the no-op hooks of DHBasePluginSub; the subclass implements the
 * analytics calls.
 */
public abstract class DHBaseAnalysis extends DHBasePluginSub implements IDHAnalysis {
}
