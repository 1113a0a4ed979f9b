package com.dh.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.dh.DHSDKConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.platform.callback.LoginCallback;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Base of every channel union. Each call is a no-op here, so a union overrides only what its
 * channel supports; a call it does not override invokes no callback.
 */
public abstract class IDHPlatformUnion {
	/**
	 * Names the channel union the account signs in or links with; the overseas base union keeps it
	 * and hands it the activity results.
	 */
	public void updateUnion(IDHPlatformUnion union) {
	}

	public String sdkVersion() {
		return "0";
	}

	public void initApplication(Application application) {
	}

	public void init(Activity activity, IDHSDKCallback callback) {
	}

	public void login(Activity activity, IDHSDKCallback callback) {
	}

	public void login(Activity activity, String params, IDHSDKCallback callback) {
	}

	public void logout(Activity activity, IDHSDKCallback callback) {
	}

	public void link(Activity activity, IDHSDKCallback callback) {
	}

	public void link(Activity activity, String channel, IDHSDKCallback callback) {
	}

	public void queryLinkedInfo(Activity activity, IDHSDKCallback callback) {
	}

	public void realNameAuth(Activity activity, IDHSDKCallback callback) {
	}

	public void pay(Activity activity, DHPlatformPayInfo payInfo, IDHSDKCallback callback) {
	}

	public void setGameUserInfo(Activity activity, String type, DHPlatformGameUserInfo userInfo) {
	}

	public void querySkus(Activity activity, ArrayList<String> skus, IDHSDKCallback callback) {
	}

	public void openUserCenter(Activity activity) {
	}

	public void showFloat(Activity activity) {
	}

	public void hideFloat(Activity activity) {
	}

	public void exit(Activity activity, IDHSDKCallback callback) {
	}

	public void onCreate(Activity activity) {
	}

	public void onStart(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Activity activity, Intent intent) {
	}

	public void onBackPressed(Activity activity) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public Activity getActivity() {
		return null;
	}

	public IDHSDKCallback getDHSDKCallback() {
		return null;
	}

	/**
	 * A third-party sign-in's end: {"channel", "uid", "token"} becomes the SDK's login cpdata
	 * (PlatformManager.login), which the server's sign-in check and link read; the result goes to
	 * callback under request code 1.
	 */
	protected void signedIn(Activity activity, String channel, String uid, String token, final IDHSDKCallback callback) {
		JsonObject cp = new JsonObject();
		cp.addProperty("channel", channel);
		cp.addProperty("uid", uid);
		cp.addProperty("token", token);
		DHPlatform.getInstance().getSDKCfg().login(activity, cp, new LoginCallback() {
			@Override
			public void onResult(DHPlatformLoginResult result) {
				callback.onDHSDKResult(DHSDKConst.REQ_LOGIN, 0, DHJsonUtils.toJson(result));
			}

			@Override
			public void onFailed(int errorNo, String strMsg) {
				callback.onDHSDKResult(DHSDKConst.REQ_LOGIN, 1, strMsg);
			}
		});
	}
}
