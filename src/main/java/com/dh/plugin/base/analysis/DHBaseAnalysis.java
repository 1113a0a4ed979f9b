package com.dh.plugin.base.analysis;

import android.app.Activity;

import com.dh.plugin.base.common.DHBasePluginSub;

import java.util.Map;

/**
 * Every analytics call is a no-op here, so a subclass overrides only what its channel supports.
 */
public abstract class DHBaseAnalysis extends DHBasePluginSub implements IDHAnalysis {

	@Override
	public void trackEvent(Activity activity, String eventName, Map<String, Object> eventValue) {
	}

	@Override
	public void sendDeepLink(Activity activity) {
	}

	@Override
	public void setUid(Activity activity, String uid) {
	}
}
