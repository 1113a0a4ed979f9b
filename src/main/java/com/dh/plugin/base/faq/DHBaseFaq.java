package com.dh.plugin.base.faq;

import android.app.Activity;

import com.dh.plugin.base.common.DHBasePluginSub;

import java.util.HashMap;

/**
 * Every FAQ call is a no-op here, so a subclass overrides only what its channel supports.
 */
public abstract class DHBaseFaq extends DHBasePluginSub implements IDHFaq {

	@Override
	public void showFaqs(Activity activity) {
	}

	@Override
	public void showFaqs(Activity activity, HashMap<String, Object> externalMetaData) {
	}

	@Override
	public void showFaqs(Activity activity, HashMap<String, Object> externalMetaData, String[] sdkMetaData) {
	}
}
