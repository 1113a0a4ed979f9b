/*
 * Forwards analysis calls to the TalkingData game analytics SDK. init reads the app id and channel
 * name from the framework config and reports success at once. trackEvent maps payRequest,
 * paySuccess, login and levelup onto account and virtual-currency calls, and sends any other name
 * as a custom event with its map. onResume and onPause pass the activity lifecycle on to
 * TalkingData after the base class.
 */
package com.dh.analysis.channel.talkingdata;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.dh.analysis.AnalysisChannel;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Map;

/**
 * TalkingData 数据统计插件
 */
public class DHAnalysis2talkingdata extends AnalysisChannel {
	private DHAnalysis2talkingdata() {
	}

	private static DHAnalysis2talkingdata instance = new DHAnalysis2talkingdata();

	public static DHAnalysis2talkingdata getInstance() {
		return instance;
	}

	private Activity activity;

	@Override
	public void init(Activity activity, IDHSDKCallback dhsdkCallback) {
		final Bundle metaData = DHFramework.getInstance().getConf(activity).DATA;
		String appid = metaData.getString("talkingdata_appId");
		// The channel name falls back to "undefined" when the key is missing.
		String channel = metaData.getString("dh_channelName", "undefined");

		TalkingDataGA.init(activity, appid, channel);
		// Success is reported without checking the outcome of TalkingDataGA.init, and
		// dhsdkCallback must not be null here.
		dhsdkCallback.onDHSDKResult(0, 0,
				"operation ok");
	}

	@Override
    public void setUid(Activity activity, String uid) {
		final TDGAAccount account = TDGAAccount.setAccount(uid);
		// Every uid set here is registered as an anonymous account.
		account.setAccountType(TDGAAccount.AccountType.ANONYMOUS);

	}

	@Override
    public void trackEvent(Activity activity, String eventName,
			Map<String, Object> eventValue) {
		// eventName must not be null, since equals is called on it; login and levelup take the
		// same path.
		if (eventName.equals("payRequest")) {
			handlePayRequest(eventValue);
		} else if (eventName.equals("paySuccess")) {
			handlePaySuccess(eventValue);
		} else if (eventName.equals("login")) {
			handleAccountUpdate(eventValue);
		} else if (eventName.equals("levelup")) {
			handleAccountUpdate(eventValue);
		} else {
			// 通用，用户自定义
			Log.d(eventValue.toString());
			TalkingDataGA.onEvent(eventName, eventValue);
		}
	}

	void handleAccountUpdate(Map<String, Object> eventValue) {
		String accountId = (String) eventValue.get("uid");
		// The map must hold an Integer under "level"; a missing value fails on unboxing and
		// another type fails on the cast.
		int level = (Integer)eventValue.get("level");
		String gameServer = (String)eventValue.get("gameServer");
		Log.d("accountId:" + accountId + "|level:" + level+ "|gameServer:" + gameServer);

		// With no uid nothing is sent to TalkingData, though the level has already been read.
		if (!TextUtils.isEmpty(accountId)) {
			TDGAAccount account = TDGAAccount.setAccount(accountId);
			account.setLevel(level);
			if (!TextUtils.isEmpty(gameServer)) {
				account.setGameServer(gameServer);
			}
		}
	}

	void handlePaySuccess(Map<String, Object> eventValue) {
		String orderId = (String)eventValue.get("orderId");
		Log.d("orderId:" + orderId);

		if (!TextUtils.isEmpty(orderId)) {
			TDGAVirtualCurrency.onChargeSuccess(orderId);
		}
	}

	void handlePayRequest(Map<String, Object> eventValue) {

		String orderId = (String)eventValue.get("orderId");
    	String productId = (String)eventValue.get("contentId");
        // "revenue" must be an Integer; priceFenToYuan turns it into the double amount passed as
        // the charge value.
        double currencyAmount = DHTextUtils.priceFenToYuan((Integer)eventValue.get("revenue"));
        String currencyType = (String)eventValue.get("currency");
        // No virtual currency amount is reported; it is always 0.
        double virtualCurrencyAmount=0;
    	String paymentType = (String)eventValue.get("channel");

        if (TextUtils.isEmpty(currencyType)) {
        	// A missing or empty currency defaults to CNY.
        	currencyType = "CNY";
		}

        Log.d("orderId:"+orderId+"|PRODUCT_ID:"+productId+
        		"|CURRENCY:"+currencyAmount+"|CURRENCY_TYPE:"+ currencyType+"|CHANNEL:"+paymentType);

		// A charge request needs an order id; without one only the log line is written.
		if (!TextUtils.isEmpty(orderId)) {
                TDGAVirtualCurrency.onChargeRequest(orderId, productId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType);
            }
		}
                
	@Override
    public void onResume(Activity activity) {
		// The base class runs first, then TalkingData records the resume.
		super.onResume(activity);
		TalkingDataGA.onResume(activity);
	}

	@Override
    public void onPause(Activity activity) {
		super.onPause(activity);
		TalkingDataGA.onPause(activity);
        }
}
