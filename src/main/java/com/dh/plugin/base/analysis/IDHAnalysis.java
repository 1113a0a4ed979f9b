/*
 * Adds the analytics plugin's calls, each given the activity: named events with a value map, the
 * deep link and the user id.
 */
package com.dh.plugin.base.analysis;

import android.app.Activity;

import com.dh.plugin.base.IDHPluginSub;

import java.util.Map;

public interface IDHAnalysis extends IDHPluginSub {

	void trackEvent(Activity activity, String eventName, Map<String, Object> eventValue);

	void sendDeepLink(Activity activity);

	void setUid(Activity activity, String uid);
}
