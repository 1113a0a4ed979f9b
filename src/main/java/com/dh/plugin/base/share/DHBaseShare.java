package com.dh.plugin.base.share;

import com.dh.plugin.base.common.DHBasePluginSub;

/**
 * Base of the share plugin: the no-op hooks of DHBasePluginSub; the subclass implements the share
 * calls.
 */
public abstract class DHBaseShare extends DHBasePluginSub implements IDHShare {
}
