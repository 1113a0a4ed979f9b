/*
 * Maps the SDK's own event names onto Facebook app events. init starts the Facebook SDK if it is
 * not already started, then applies debug logging and limited data use from config. trackEvent
 * copies the caller's map and dispatches on the exact event name to the sign-up, purchase,
 * tutorial or level-up handler. Those handlers rename the event and its parameters to Facebook
 * constants; any other name is logged as it is. All paths share one lazily created
 * AppEventsLogger. onResume and onPause activate and deactivate app event logging.
 */
package com.dh.analysis.channel.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dh.analysis.AnalysisChannel;
import com.dh.analysis.event.AnalysisEventConst;
import com.dh.analysis.event.AnalysisEventConst.EventName;
import com.dh.analysis.event.AnalysisEventConst.EventParam;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHTextUtils;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class DHAnalysis2facebook extends AnalysisChannel {

	private static DHAnalysis2facebook instance = new DHAnalysis2facebook();

	private DHAnalysis2facebook() {
	}

	public static DHAnalysis2facebook getInstance() {
		return instance;
	}

	@Override
	public String sdkVersion() {
		return FacebookSdk.getSdkVersion();
	}

	@Override
	public void init(Activity activity, IDHSDKCallback dhsdkCallback) {
		Context app = activity.getApplicationContext();
		if (!FacebookSdk.isInitialized()) {
			FacebookSdk.sdkInitialize(app);
		}
		DHFramework.DHConfig conf = DHFramework.getInstance().getConf(activity);
		Bundle metaData = conf.DATA;
		boolean debug = metaData.getBoolean("dh_eng");
		if (debug) {
			FacebookSdk.setIsDebugEnabled(true);
			FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
		}
		boolean limit = metaData.getBoolean("fb_limitEventUsage");
		// Limited data use is only ever switched on here; a false or missing flag leaves the SDK's
		// current setting unchanged.
		if (limit) {
			FacebookSdk.setLimitEventAndDataUsage(app, true);
		}
		dhsdkCallback.onDHSDKResult(0, 0, "operation ok");
	}

	@Override
	public void trackEvent(Activity activity, String eventName, Map<String, Object> eventValue) {
		HashMap<String, Object> values = new HashMap<>(eventValue.size());
		values.putAll(eventValue);
		if (EventName.SIGN_UP.equals(eventName)) {
			trackSignUp(activity, eventName, values);
		} else if (EventName.PAY.equals(eventName)) {
			trackPurchase(activity, eventName, values);
		} else if (EventName.TUTORIAL.equals(eventName)) {
			trackTutorial(activity, eventName, values);
		} else if (EventName.LEVEL_UP.equals(eventName)) {
			trackLevelUp(activity, eventName, values);
		} else {
			logEvent(activity, eventName, values);
		}
	}

	private void trackLevelUp(Activity activity, String eventName, HashMap<String, Object> values) {
		// Level must be an Integer, or the unboxing throws. It is sent as text, so 12 becomes
		// "12".
		int level = (int) values.remove(EventParam.LEVEL);
		values.put(AppEventsConstants.EVENT_PARAM_LEVEL, level + "");
		logEvent(activity, AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, values);
	}

	/**
	 * Created from the application context on first use by logEvent or trackPurchase, then reused
	 * for every later event.
	 */
	private AppEventsLogger logger;

	private void trackTutorial(Activity activity, String eventName, HashMap<String, Object> values) {
		// Tutorial events always carry success "1". They arrive under the SDK name "turtorial" and
		// are sent under Facebook's completed-tutorial name.
		values.put(AppEventsConstants.EVENT_PARAM_SUCCESS, "1");
		logEvent(activity, AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, values);
	}

	private Activity activity;

	private void trackPurchase(Activity activity, String eventName, HashMap<String, Object> values) {
		if (logger == null) {
			logger = AppEventsLogger.newLogger(activity.getApplicationContext());
		}
		// Revenue must be an Integer in fen, and currency must be a valid ISO 4217 code, or
		// Currency.getInstance throws. The amount is sent in yuan, so 1200 fen becomes 12.
		int revenue = (int) values.remove(AnalysisEventConst.EventParam.REVENUE);
		String currency = (String) values.remove(AnalysisEventConst.EventParam.CURRENCY);
		String type = (String) values.remove(EventParam.CONTENT_TYPE);
		String contentId = (String) values.remove(EventParam.CONTENT_ID);
		double amount = DHTextUtils.priceFenToYuan(revenue);
		Bundle bundle = new Bundle();
		// Each purchase counts as one item. Entries left after the four keys are removed, such as
		// orderId or memo, are added as strings.
		bundle.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 1);
		bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, type);
		bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
		bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
		for (Entry<String, Object> entry : values.entrySet()) {
			bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
		}
		logger.logPurchase(BigDecimal.valueOf(amount), Currency.getInstance(currency), bundle);
	}

	private void trackSignUp(Activity activity, String eventName, HashMap<String, Object> values) {
		logEvent(activity, AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, values);
	}

	private void logEvent(Context context, String eventName, Map<String, Object> values) {
		if (logger == null) {
			logger = AppEventsLogger.newLogger(context.getApplicationContext());
		}
		// An empty map logs only the event name. Otherwise each value is turned into text with
		// String.valueOf, so a null value becomes "null".
		int size = values.size();
		if (size > 0) {
			Bundle bundle = new Bundle();
			for (Entry<String, Object> entry : values.entrySet()) {
				bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
			}
			logger.logEvent(eventName, bundle);
		} else {
			logger.logEvent(eventName);
		}
	}

	@Override
	public void onResume(Activity activity) {
		AppEventsLogger.activateApp(activity);
	}

	@Override
	public void onPause(Activity activity) {
		AppEventsLogger.deactivateApp(activity);
	}
}
