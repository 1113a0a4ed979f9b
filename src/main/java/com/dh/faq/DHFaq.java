/*
 * Serves as the FAQ plugin entry point, a single shared instance that forwards init and each
 * showFaqs overload unchanged to the Helpshift adapter singleton it takes at construction. The
 * reported SDK version is the adapter's, pluginVersion is a fixed 0.2, and exit does nothing.
 */
package com.dh.faq;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.faq.channel.helpshift.DHFaq2Helpshift;
import com.dh.plugin.base.faq.DHBaseFaq;

import java.util.HashMap;

/**
 * SDK通用接口
 */
public class DHFaq extends DHBaseFaq {
	private static DHFaq instance=new DHFaq();
	DHFaq2Helpshift helpshift;

	private DHFaq() {
		helpshift = DHFaq2Helpshift.getInstance();
	}

	public static DHFaq getInstance() {
		return instance;
	}

	@Override
	public String sdkVersion() {
		return helpshift.sdkVersion();
	}

	@Override
	public float pluginVersion() {
		return 0.2f;
	}

	@Override
	public void init(Activity act, IDHSDKCallback callback) {
		helpshift.init(act, callback);
	}

	@Override
	public void exit(Activity act, IDHSDKCallback callback) {

	}

	@Override
	public void showFaqs(Activity act) {
		helpshift.showFaqs(act);
	}

	@Override
	public void showFaqs(Activity act, HashMap<String, Object> externalMetaData) {
		helpshift.showFaqs(act, externalMetaData);
	}

	@Override
	public void showFaqs(Activity act, HashMap<String, Object> externalMetaData, String[] sdkMetaData) {
		helpshift.showFaqs(act, externalMetaData, sdkMetaData);
	}

}
