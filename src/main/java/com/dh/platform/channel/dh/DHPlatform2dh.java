package com.dh.platform.channel.dh;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dh.DHSDKConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.callback.OrderResultCallback;
import com.dh.platform.callback.PayCallback;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.entities.DHPlatformOrderResult;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.entities.DHTransData;
import com.dh.platform.status.StatusMessages;
import com.dh.platform.utils.ChannelUtils;
import com.dh.platform.utils.OrderStore;
import com.dh.server.DHUrl;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The overseas base union: pay, SKUs and the user center against the publisher's
 * server. Request codes as in DHPlatform: 0 init, 2 pay, 3 exit, 4 logout, 20 SKUs, 22 real name.
 */
public class DHPlatform2dh extends IDHPlatformUnion {
	private static final DHPlatform2dh instance = new DHPlatform2dh();
	private IDHPlatformUnion union;

	protected DHPlatform2dh() {
	}

	public static DHPlatform2dh getInstance() {
		return instance;
	}

	@Override
	public void init(Activity activity, IDHSDKCallback callback) {
		callback.onDHSDKResult(0, 0, StatusMessages.initOk);
	}

	@Override
	public void updateUnion(IDHPlatformUnion union) {
		this.union = union;
	}

	/**
	 * A channel's sign-in screen (Google's) answers through the activity: the result goes to the
	 * union of the last sign-in or link.
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (union != null) {
			union.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	/**
	 * Asks the server for an order (stored in the order store), then checks it at the server. An
	 * order the server does not confirm is kept as a transaction, which DHTransService checks again.
	 */
	@Override
	public void pay(final Activity activity, DHPlatformPayInfo payInfo, final IDHSDKCallback callback) {
		DHPlatform.getInstance().getSDKCfg().payOrder(activity, payInfo, new PayCallback() {
			@Override
			public void onResult(final DHTransData data) {
				DHPlatform.getInstance().getSDKCfg().verifyOrder(activity, data, new OrderResultCallback() {
					@Override
					public void onResult(DHPlatformOrderResult result) {
						callback.onDHSDKResult(DHSDKConst.REQ_PAY, 0, DHJsonUtils.toJson(result));
					}

					@Override
					public void onFailed(int errorNo, String strMsg) {
						OrderStore.getInstance(activity).addTrans(data);
						callback.onDHSDKResult(DHSDKConst.REQ_PAY, 1, strMsg);
					}
				});
			}

			@Override
			public void onFailed(int errorNo, String strMsg) {
				callback.onDHSDKResult(DHSDKConst.REQ_PAY, 1, strMsg);
			}
		});
	}

	@Override
	public void querySkus(Activity activity, ArrayList<String> skus, final IDHSDKCallback callback) {
		ConcurrentHashMap<String, String> data = new ConcurrentHashMap<String, String>();
		data.put("action", "queryskus");
		data.put("appid", DHFramework.getInstance().getConf(activity).DATA.getInt("dh_appId") + "");
		data.put("skus", TextUtils.join(",", skus));
		DHHttpUtils.post(activity, DHUrl.querySkusUrl(activity), data, new DHHttpCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JSONObject jobj = DHJsonUtils.fromJson(t);
				callback.onDHSDKResult(DHSDKConst.REQ_SKUS, jobj != null && jobj.optInt("result") == 1 ? 0 : 1, t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				callback.onDHSDKResult(DHSDKConst.REQ_SKUS, 1, strMsg);
			}
		});
	}

	/**
	 * Reports the game's role to the server with the account's ids; type names the event (entering
	 * a server, levelling up...). Fields the game left out are not sent. Nothing answers the game.
	 */
	@Override
	public void setGameUserInfo(Activity activity, String type, DHPlatformGameUserInfo userInfo) {
		DHPlatformLoginResult login = DHPlatform.getInstance().getSDKCfg().getLoginResult();
		ConcurrentHashMap<String, String> data = new ConcurrentHashMap<String, String>();
		data.put("action", "submitroleinfo");
		data.put("appid", DHFramework.getInstance().getConf(activity).DATA.getInt("dh_appId") + "");
		data.put("accountid", login.accountid);
		data.put("token", login.token);
		String[] fields = { "type", type, "uid", userInfo.uid, "roleId", userInfo.roleId, "roleName",
				userInfo.roleName, "roleLevel", userInfo.roleLevel, "areaId", userInfo.areaId, "areaName",
				userInfo.areaName, "vipLevel", userInfo.vipLevel };
		for (int i = 0; i < fields.length; i += 2) {
			if (fields[i + 1] != null) {
				data.put(fields[i], fields[i + 1]);
			}
		}
		DHHttpUtils.post(activity, DHUrl.gameUserInfoUrl(activity), data, new DHHttpCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d("setGameUserInfo: " + t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("setGameUserInfo failed: " + strMsg);
			}
		});
	}

	/**
	 * Opens the account's user-center page of the server.
	 */
	@Override
	public void openUserCenter(Activity activity) {
		DHPlatformLoginResult login = DHPlatform.getInstance().getSDKCfg().getLoginResult();
		Uri uri = Uri.parse(DHUrl.userCenterUrl(activity)).buildUpon()
				.appendQueryParameter("accountid", login.accountid)
				.appendQueryParameter("token", login.token).build();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	@Override
	public void realNameAuth(Activity activity, IDHSDKCallback callback) {
		callback.onDHSDKResult(DHSDKConst.REQ_ADDICT, 1, "realNameAuth not supported");
	}

	/**
	 * Forgets the login here and on the device.
	 */
	@Override
	public void logout(Activity activity, IDHSDKCallback callback) {
		DHPlatform.getInstance().getSDKCfg().clearLogin();
		ChannelUtils.saveLoginResult(activity, "");
		callback.onDHSDKResult(4, 0, StatusMessages.loginOutSuccess);
	}

	@Override
	public void exit(Activity activity, IDHSDKCallback callback) {
		callback.onDHSDKResult(3, 0, "exit game");
	}
}
