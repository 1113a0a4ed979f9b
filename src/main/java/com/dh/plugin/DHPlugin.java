/*
 * Acts as the facade that callers use for the whole plugin set. The four getters that have a
 * plugin return its singleton, and ad, push and voice return null, so callers must check those
 * three. Every set-up, exit and lifecycle call is sent to all four sub-plugins through plugins(),
 * which fixes the order: platform, analysis, share, FAQ. Nothing is cached, so each call fetches
 * the singletons through the getters again.
 */
package com.dh.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.dh.analysis.DHAnalysis;
import com.dh.callback.IDHSDKCallback;
import com.dh.faq.DHFaq;
import com.dh.platform.DHPlatform;
import com.dh.plugin.base.IDHPlugin;
import com.dh.plugin.base.IDHPluginSub;
import com.dh.plugin.base.ad.IDHAd;
import com.dh.plugin.base.analysis.IDHAnalysis;
import com.dh.plugin.base.faq.IDHFaq;
import com.dh.plugin.base.platform.IDHPlatform;
import com.dh.plugin.base.push.IDHPush;
import com.dh.plugin.base.share.IDHShare;
import com.dh.plugin.base.voice.IDHVoice;
import com.dh.share.DHShare;

/**
 * The plugin set made by PluginFactory. The getters give each plugin's singleton (none for ad, push
 * and voice); the set-up and lifecycle calls go to platform, analysis, share and FAQ in that order.
 */
class DHPlugin implements IDHPlugin {

	@Override
	public IDHPlatform getPlatform() {
		return DHPlatform.getInstance();
	}

	@Override
	public IDHAnalysis getAnalysis() {
		return DHAnalysis.getInstance();
	}

	@Override
	public IDHShare getShare() {
		return DHShare.getInstance();
	}

	@Override
	public IDHAd getAd() {
		// Null is the only answer here; this set has no ad plugin.
		return null;
	}

	@Override
	public IDHFaq getFaq() {
		return DHFaq.getInstance();
	}

	@Override
	public IDHPush getPush() {
		return null;
	}

	@Override
	public IDHVoice getVoice() {
		return null;
	}

	/**
	 * The array is rebuilt on every call from the getters. Its order is the order in which every
	 * broadcast below reaches the plugins. If a getter returned null, the loops would throw
	 * NullPointerException on that entry.
	 */
	private IDHPluginSub[] plugins() {
		return new IDHPluginSub[] { getPlatform(), getAnalysis(), getShare(), getFaq() };
	}

	@Override
	public void initApplication(Application application) {
		for (IDHPluginSub plugin : plugins()) {
			plugin.initApplication(application);
		}
	}

	@Override
	public void init(Activity activity, IDHSDKCallback dhsdkCallback) {
		// All four plugins get the same callback object, so their results arrive in one place.
		for (IDHPluginSub plugin : plugins()) {
			plugin.init(activity, dhsdkCallback);
		}
	}

	@Override
	public void exit(Activity activity, IDHSDKCallback dhsdkCallback) {
		// Exit goes to every plugin here, whereas XGameMainActivity.exitGame calls only the
		// platform's exit.
		for (IDHPluginSub plugin : plugins()) {
			plugin.exit(activity, dhsdkCallback);
		}
	}

	@Override
	public String sdkVersion() {
		// Gives the text form of the same VERSION that pluginVersion returns; for example, 3.5f
		// becomes "3.5".
		return String.valueOf(VERSION);
	}

	@Override
	public float pluginVersion() {
		return VERSION;
	}

	@Override
	public void onCreate(Activity activity) {
		for (IDHPluginSub plugin : plugins()) {
			plugin.onCreate(activity);
		}
	}

	@Override
	public void onStart(Activity activity) {
		for (IDHPluginSub plugin : plugins()) {
			plugin.onStart(activity);
		}
	}

	@Override
	public void onRestart(Activity activity) {
		for (IDHPluginSub plugin : plugins()) {
			plugin.onRestart(activity);
		}
	}

	@Override
	public void onResume(Activity activity) {
		for (IDHPluginSub plugin : plugins()) {
			plugin.onResume(activity);
		}
	}

	@Override
	public void onPause(Activity activity) {
		for (IDHPluginSub plugin : plugins()) {
			plugin.onPause(activity);
		}
	}

	@Override
	public void onStop(Activity activity) {
		for (IDHPluginSub plugin : plugins()) {
			plugin.onStop(activity);
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		for (IDHPluginSub plugin : plugins()) {
			plugin.onDestroy(activity);
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Every plugin sees every result, so each one has to filter by requestCode itself.
		for (IDHPluginSub plugin : plugins()) {
			plugin.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		for (IDHPluginSub plugin : plugins()) {
			plugin.onNewIntent(activity, intent);
		}
	}

	@Override
	public void onBackPressed(Activity activity) {
		// XGameMainActivity calls this from onKeyDown for the back key, not from
		// Activity.onBackPressed.
		for (IDHPluginSub plugin : plugins()) {
			plugin.onBackPressed(activity);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		for (IDHPluginSub plugin : plugins()) {
			plugin.onConfigurationChanged(newConfig);
		}
	}
}
