/*
 * Wraps Helpshift behind one shared instance: init installs the SDK from framework config keys and
 * reports the outcome through the callback, and the show methods open FAQ, section, single
 * question or conversation screens on the given activity.
 */
package com.dh.faq.channel.helpshift;

import android.app.Activity;
import android.os.Bundle;

import com.dh.callback.IDHSDKCallback;
import com.dh.faq.scheme.FaqScheme;
import com.dh.framework.DHFramework;
import com.dh.logsdk.log.Log;
import com.helpshift.All;
import com.helpshift.Core;
import com.helpshift.InstallConfig;
import com.helpshift.exceptions.InstallException;
import com.helpshift.support.ApiConfig;
import com.helpshift.support.Metadata;
import com.helpshift.support.Support;

import java.util.HashMap;

/**
 * 仅加入常用接口
 */

public class DHFaq2Helpshift {
	private static DHFaq2Helpshift instance = new DHFaq2Helpshift();
	/**
	 * Overwritten by init and by every show method, so it holds the activity of the latest call.
	 */
	private Activity activity;
	private IDHSDKCallback callback;

	private DHFaq2Helpshift() {
	}

	public static DHFaq2Helpshift getInstance() {
		return instance;
	}

	public String sdkVersion() {

		return "4.7.0";
	}

	public void init(Activity act, final IDHSDKCallback callback) {
		this.activity = act;
		this.callback = callback;

		Bundle bundle = DHFramework.getInstance().getConf(activity).DATA;

		// The three keys are the constants in FaqScheme.HelpshiftConfig; only the domain and app
		// id are logged.
		String appId = bundle.getString(FaqScheme.HelpshiftConfig.APP_ID_NAME);
		String apiKey = bundle.getString(FaqScheme.HelpshiftConfig.API_KEY_NAME);
		String domain = bundle.getString(FaqScheme.HelpshiftConfig.DOMAIN_NAME);

		// api key 不写入日志
		Log.d(domain + "||||" + appId);

		Core.init(All.getInstance());
		InstallConfig config = new InstallConfig.Builder().setEnableInAppNotification(true).build();

		try {
			Core.install(activity.getApplication(), apiKey, domain, appId, config);
			// Callback codes are 0,0 with "operation ok" on success and 0,1 with the exception's
			// localized message when install throws InstallException, which is not rethrown.
			this.callback.onDHSDKResult(0, 0, "operation ok");
		} catch (InstallException e) {
			android.util.Log.e("Helpshift", "install call : ", e);
			this.callback.onDHSDKResult(0, 1, e.getLocalizedMessage());
		}

	}

	public void showFaqs(Activity act, HashMap<String, Object> externalMetaData, String[] sdkMetaData) {
		this.activity = act;

		Metadata external = null;
		ApiConfig.Builder builder = new ApiConfig.Builder();
		// The FAQ screens always require an email; showContactUs builds a separate config with
		// full privacy instead.
		builder.setRequireEmail(true);
		// Custom metadata needs externalMetaData: with both arguments set the two-argument
		// Metadata is used, with only externalMetaData the one-argument form; when
		// externalMetaData is null no metadata is attached and sdkMetaData is ignored.
		if (externalMetaData != null && sdkMetaData != null) {
			external = new Metadata(externalMetaData, sdkMetaData);
		} else if (externalMetaData != null && sdkMetaData == null) {
			external = new Metadata(externalMetaData);
		}

		if (external != null)
			builder.setCustomMetadata(external);

		Support.showFAQs(this.activity, builder.build());
	}

	/**
	 * 显示faq主界面
	 */
	public void showFaqs(Activity act) {
		this.showFaqs(act, null, null);
	}

	/**
	 * 显示faq主界面
	 */
	public void showFaqs(Activity act, HashMap<String, Object> externalMetaData) {
		this.showFaqs(act, externalMetaData, null);
	}

	/**
	 * 显示联系客服界面
	 */
	public void showContactUs(Activity act) {
		this.activity = act;
		ApiConfig.Builder builder = new ApiConfig.Builder();
		builder.setEnableFullPrivacy(true);
		Support.showConversation(this.activity, builder.build());
	}

	/**
	 * 显示一个faq section
	 */
	public void showFaq(Activity act, String sectionPublishId) {
		this.activity = act;
		Support.showFAQSection(this.activity, sectionPublishId);
	}

	/**
	 * 显示一个问题
	 */
	public void showQuestion(Activity act, String questionPublishId) {
		this.activity = act;
		Support.showSingleFAQ(this.activity, questionPublishId);
	}

}
