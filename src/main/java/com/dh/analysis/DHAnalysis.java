/*
 * Routes analytics calls to one channel, chosen by the dh_analysisName config entry. Every public
 * method except the two version getters first runs checkInit. It reads the config, requires the
 * config to be initialised and the name to be non-empty, then loads the channel through
 * ChannelFactory. The call reaches the channel only when all of this passes. The channel is cached
 * once it has been created, but the name is read again on each call.
 */
package com.dh.analysis;

import android.app.Activity;
import android.content.Context;

import com.dh.analysis.factory.ChannelFactory;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.plugin.base.analysis.DHBaseAnalysis;

import java.util.Map;

public class DHAnalysis extends DHBaseAnalysis {

	private static DHAnalysis instance = new DHAnalysis();
	private static String analysisName = "";
	private AnalysisChannel channelAnalysis = null;

	private DHAnalysis() {
	}

	public static DHAnalysis getInstance() {
		return instance;
	}

	/**
	 * Returns true only when all checks pass. Only init passes its callback, so only init reports
	 * failure, with codes 0 and 1 and a message. Every other method passes null and silently skips
	 * the channel call.
	 */
	private boolean checkInit(Context activity, IDHSDKCallback callback) {
		boolean result = false;
		DHFramework.DHConfig conf = DHFramework.getInstance().getConf(activity);
		analysisName = conf.DATA.getString("dh_analysisName");
		// check params
		if (!isConfigValid(conf, analysisName)) {
			if (callback != null) {
				callback.onDHSDKResult(0, 1, "init params fail");
			}
		} else if (!loadChannel(analysisName)) {
			if (callback != null) {
				callback.onDHSDKResult(0, 1, "operation fail");
			}
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Creates a channel only while none is cached, then accepts it only if its class name contains
	 * the configured name. For example, "appsflyer" matches
	 * com.dh.analysis.channel.appsflyer.DHAnalysis2appsflyer. A cached channel is kept even if the
	 * name later changes, and from then on every check fails.
	 */
	private boolean loadChannel(String channelAnalysisName) {
		if (channelAnalysis == null) {
			channelAnalysis = ChannelFactory.createChannel(channelAnalysisName);
		}
		return (channelAnalysis != null) && channelAnalysis.getClass().getName().contains(channelAnalysisName);
	}

	private boolean isConfigValid(DHFramework.DHConfig conf, String analysisName) {
		return conf.isInit() && !DHTextUtils.isEmpty(analysisName);
	}

	@Override
	public void init(final Activity activity, final IDHSDKCallback dhsdkCallback) {
		if (checkInit(activity, dhsdkCallback)) {
			channelAnalysis.init(activity, dhsdkCallback);
		}
	}

	@Override
	public void trackEvent(final Activity activity, String eventName, Map<String, Object> eventValue) {
		if (checkInit(activity, null)) {
			channelAnalysis.trackEvent(activity, eventName, eventValue);
		}
	}

	@Override
	public void sendDeepLink(Activity activity) {
		if (checkInit(activity, null)) {
			Log.d("sendDeepLinkData");
			channelAnalysis.sendDeepLink(activity);
		}
	}

	@Override
	public void setUid(Activity activity, String accountId) {
		if (checkInit(activity, null)) {
			Log.d("setCustomerUserId : " + accountId);
			channelAnalysis.setUid(activity, accountId);
		}
	}

	@Override
	public void exit(Activity activity, IDHSDKCallback dhsdkCallback) {
		if (checkInit(activity, null)) {
			// Reports code 3 with result 0 without calling the channel; dhsdkCallback must not be
			// null.
			dhsdkCallback.onDHSDKResult(3, 0, "operation ok");
		}
	}

	@Override
	public void onCreate(Activity activity) {
		if (checkInit(activity, null)) {
			// On create, the channel is asked to send deep-link data rather than receive a
			// lifecycle call.
			channelAnalysis.sendDeepLink(activity);
		}
	}

	@Override
	public void onResume(Activity activity) {
		if (checkInit(activity, null)) {
			channelAnalysis.onResume(activity);
		}
	}

	@Override
	public void onPause(Activity activity) {
		if (checkInit(activity, null)) {
			channelAnalysis.onPause(activity);
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		if (checkInit(activity, null)) {
			channelAnalysis.onDestroy(activity);
		}
	}

	@Override
	public String sdkVersion() {
		// Returns "0" until a checkInit call has loaded a channel.
		return (channelAnalysis != null) ? channelAnalysis.sdkVersion() : "0";
	}

	@Override
	public float pluginVersion() {
		return 2.42f;
	}
}
