package com.dh.plugin.base.faq;

import com.dh.plugin.base.common.DHBasePluginSub;

/**
 * Base of the FAQ plugin: the no-op hooks of DHBasePluginSub; the subclass implements the FAQ
 * calls.
 */
public abstract class DHBaseFaq extends DHBasePluginSub implements IDHFaq {
}
