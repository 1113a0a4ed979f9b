/*
 * Sends analytics to the AppsFlyer SDK. init reads the debug flag, the dev key and an optional
 * currency from the config bundle, starts tracking, and sets a static flag. sendDeepLink sends
 * nothing until that flag is set. trackEvent copies the caller's map, so the caller's map is not
 * changed. Pay events go through trackPay, which renames the fields to AppsFlyer names and
 * converts revenue from fen to yuan. Other events go to doTrack unchanged.
 */
package com.dh.analysis.channel.appsflyer;

import android.app.Activity;
import android.os.Bundle;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.dh.analysis.AnalysisChannel;
import com.dh.analysis.event.AnalysisEventConst.EventName;
import com.dh.analysis.event.AnalysisEventConst.EventParam;
import com.dh.analysis.scheme.AnalysisScheme.AppsFlyerKeys;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;

import java.util.HashMap;
import java.util.Map;

public class DHAnalysis2appsflyer extends AnalysisChannel {

	private static DHAnalysis2appsflyer instance = new DHAnalysis2appsflyer();

	private DHAnalysis2appsflyer() {
	}

	public static DHAnalysis2appsflyer getInstance() {
		return instance;
	}

	private static boolean initialized = false;

	@Override
	public String sdkVersion() {
		return "3.2";
	}

	@Override
	public void init(Activity activity, final IDHSDKCallback dhsdkCallback) {
		Bundle metaData = DHFramework.getInstance().getConf(activity).DATA;
		// A missing dh_eng key reads as false, so debug logging is off by default.
		boolean debug = metaData.getBoolean("dh_eng");
		String devKey = metaData.getString(AppsFlyerKeys.devKey);
		String currency = metaData.getString(AppsFlyerKeys.currency);
		AppsFlyerLib.getInstance().setDebugLog(debug);
		if (!DHTextUtils.isEmpty(currency)) {
			AppsFlyerLib.getInstance().setCurrencyCode(currency);
		}
		AppsFlyerLib.getInstance().startTracking(activity, devKey);
		Log.d("AppsFlyer startTracking");
		initialized = true;
		dhsdkCallback.onDHSDKResult(0, 0, "operation ok");
	}

	@Override
	public void setUid(Activity activity, String uid) {
		AppsFlyerLib.getInstance().setCustomerUserId(uid);
	}

	@Override
	public void sendDeepLink(Activity activity) {
		if (initialized) {
			AppsFlyerLib.getInstance().sendDeepLinkData(activity);
			Log.d("appsflyer send DeepLinkData:" + ((activity == null) ? "" : activity.toString()));
		}
	}

	@Override
	public void trackEvent(Activity activity, String eventName, Map<String, Object> eventValue) {
		Log.d("trackEvent name : " + eventName + ", value : " + eventValue.toString());
		HashMap<String, Object> values = new HashMap<>(eventValue.size());
		values.putAll(eventValue);
		// Matches when eventName is a substring of "pay", such as "pay" itself. "payRequest" and
		// "paySuccess" are longer strings, so they take the plain doTrack path.
		if (EventName.PAY.contains(eventName)) {
			trackPay(activity, eventName, values);
		} else {
			doTrack(activity, eventName, values);
		}
	}

	public void trackPay(Activity activity, String eventName, Map<String, Object> eventValue) {
		// Revenue must be present as an Integer in fen, or the unboxing throws. It is sent in
		// yuan, so for example 600 fen becomes 6.
		int revenue = (int) eventValue.remove(EventParam.REVENUE);
		String type = (String) eventValue.remove(EventParam.CONTENT_TYPE);
		String contentId = (String) eventValue.remove(EventParam.CONTENT_ID);
		String currency = (String) eventValue.remove(EventParam.CURRENCY);
		eventValue.put(AFInAppEventParameterName.REVENUE, DHTextUtils.priceFenToYuan(revenue));
		eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, type);
		eventValue.put(AFInAppEventParameterName.CONTENT_ID, contentId);
		// Currency is added only when it is non-empty; otherwise the event has no currency
		// parameter.
		if (!DHTextUtils.isEmpty(currency)) {
			eventValue.put(AFInAppEventParameterName.CURRENCY, currency);
		}
		doTrack(activity, eventName, eventValue);
	}

	public void doTrack(Activity activity, String eventName, Map<String, Object> eventValue) {
		Log.d("AppsFlyer trackEvent, name:" + eventName + ", value:" + eventValue.toString());
		AppsFlyerLib.getInstance().trackEvent(activity, eventName, eventValue);
	}
}
