package com.dh.analysis;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;

import java.util.Map;

/**
 * The one base of every analytics channel (com.dh.analysis.channel.X.DHAnalysis2X, made by
 * ChannelFactory). Each call does nothing here, so a channel overrides only what its SDK needs.
 */
public abstract class AnalysisChannel {

	public String sdkVersion() {
		return "0";
	}

	public void init(Activity activity, IDHSDKCallback dhsdkCallback) {
	}

	public void trackEvent(Activity activity, String eventName, Map<String, Object> eventValue) {
	}

	public void setUid(Activity activity, String uid) {
	}

	public void sendDeepLink(Activity activity) {
	}

	public void onStart(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}
}
