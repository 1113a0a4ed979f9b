/*
 * login reads an optional account from params and shows DHAccountDialog. When the dialog reports,
 * signin posts the account and password to the account sign-in address. A server result of 1 fills
 * the shared login result and goes on to signedIn. link runs this login and, on success, calls
 * bind, which posts that account together with the device's guest data to linkUrl and reports
 * under REQ_LINK. bind reads the shared login result that signin filled, so it must follow a
 * successful signin. Subclasses change signin's channel name and bind's address.
 */
package com.dh.platform.channel.renberex;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.dh.DHSDKConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.platform.DHPlatform;
import com.dh.platform.channel.dh.DHPlatform2dh;
import com.dh.platform.channel.renberex.ui.DHAccountDialog;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.utils.ChannelUtils;
import com.dh.server.DHUrl;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The domestic base union and the publisher's own account sign-in ("renberex"). A sign-in fills
 * the shared login result and puts {"channel", "uid", "token"} into the login cpdata, which the
 * server's sign-in check and link read.
 */
public class DHPlatform2dianhun extends DHPlatform2dh {
	/**
	 * The single instance of this union. The constructor is protected so that subclasses can build
	 * their own singletons.
	 */
	private static final DHPlatform2dianhun instance = new DHPlatform2dianhun();

	/**
	 * The domestic sign-in list of the sign-in chooser.
	 */
	public String[] logintype = new String[] { "qq", "wechat", "renberex" };

	protected DHPlatform2dianhun() {
	}

	public static DHPlatform2dianhun getInstance() {
		return instance;
	}

	/**
	 * The channel name sent in the sign-in form and passed to signedIn. Subclasses return their
	 * own name.
	 */
	protected String channel() {
		return "renberex";
	}

	/**
	 * The address bind posts to. Subclasses return another one.
	 */
	protected String linkUrl(Context context) {
		return DHUrl.domesticGuestlinkThirdPartyUrl(context);
	}

	@Override
	public void login(Activity activity, IDHSDKCallback callback) {
		// Empty params mean no account is filled in.
		login(activity, "", callback);
	}

	/**
	 * params may name the account to fill in, as "?account=a&accountid=7".
	 */
	@Override
	public void login(final Activity activity, String params, final IDHSDKCallback callback) {
		// params is appended to a fixed URI only so that Uri can parse its query. For example,
		// "?account=bob" gives "bob", while "" or null gives null, and the name field then starts
		// empty.
		String account = Uri.parse("dh://signin" + (params == null ? "" : params)).getQueryParameter("account");
		DHAccountDialog dialog = DHAccountDialog.newInstance(account);
		dialog.setDHSDKCallback(DHSDKConst.REQ_LOGIN, new IDHSDKCallback() {
			@Override
			public void onDHSDKResult(int requestCode, int resultCode, String resultStr) {
				// Any non-zero code, or a result string that is not JSON, is passed through as a
				// REQ_LOGIN failure carrying the raw string.
				JSONObject input = DHJsonUtils.fromJson(resultStr);
				if (resultCode == 0 && input != null) {
					signin(activity, input.optString("account"), input.optString("password"), callback);
				} else {
					callback.onDHSDKResult(DHSDKConst.REQ_LOGIN, 1, resultStr);
				}
			}
		});
		dialog.showDialog(activity, "dh_account_dialog");
	}

	private void signin(final Activity activity, String account, String password, final IDHSDKCallback callback) {
		ConcurrentHashMap<String, String> data = new ConcurrentHashMap<String, String>();
		data.put("action", "accountlogin");
		data.put("channel", channel());
		data.put("account", account);
		data.put("password", password);
		// dh_appId is read from the configuration as an int and sent as text.
		data.put("appid", DHFramework.getInstance().getConf(activity).DATA.getInt("dh_appId") + "");
		DHHttpUtils.post(activity, DHUrl.accountSigninUrl(activity), data, new DHHttpCallBack<String>(activity) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JSONObject jobj = DHJsonUtils.fromJson(t);
				// Only result 1 counts as success. A missing or different result, or a body that
				// is not JSON, shows the sign-in error toast and reports the raw body.
				if (jobj != null && jobj.optInt("result") == 1) {
					DHPlatformLoginResult loginResult = DHPlatform.getInstance().getSDKCfg().getLoginResult();
					// Cleared first so that fields from an earlier login, such as guestid, do not
					// mix with this account.
					loginResult.clear();
					loginResult.logintype = jobj.optString("logintype");
					loginResult.token = jobj.optString("token");
					loginResult.sign = jobj.optString("sign");
					loginResult.memo = jobj.optString("memo");
					loginResult.accountid = jobj.optString("uid");
					loginResult.account = jobj.optString("uname");
					// The server's uid and token, not the typed account name, become the identity
					// passed to signedIn.
					signedIn(activity, channel(), loginResult.accountid, loginResult.token, callback);
				} else {
					DHUIHelper.ShowToast(activity, DHResourceUtils.getString("dh_err_signin_fail", activity));
					callback.onDHSDKResult(DHSDKConst.REQ_LOGIN, 1, t);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				DHUIHelper.showConnectionFailed(activity, strMsg);
				callback.onDHSDKResult(DHSDKConst.REQ_LOGIN, 1, strMsg);
			}
		});
	}

	/**
	 * Signs in to the account, then binds it to this device's guest at the server.
	 */
	@Override
	public void link(final Activity activity, String channel, final IDHSDKCallback callback) {
		// Whatever channel is passed, this union signs in through its own account form, with no
		// account filled in.
		login(activity, new IDHSDKCallback() {
			@Override
			public void onDHSDKResult(int requestCode, int resultCode, String resultStr) {
				if (resultCode == 0) {
					// bind reads the login result that the successful signin has just filled.
					bind(activity, callback);
				} else {
					callback.onDHSDKResult(DHSDKConst.REQ_LINK, 1, resultStr);
				}
			}
		});
	}

	private void bind(final Activity activity, final IDHSDKCallback callback) {
		DHPlatformLoginResult loginResult = DHPlatform.getInstance().getSDKCfg().getLoginResult();
		ConcurrentHashMap<String, String> data = new ConcurrentHashMap<String, String>();
		data.put("action", "oauthbindaccount");
		// The channel here is the numeric id ChannelUtils returns (saved at login, else
		// configured), not this union's channel name.
		data.put("channel", ChannelUtils.getChannelId(activity) + "");
		data.put("appid", DHFramework.getInstance().getConf(activity).DATA.getInt("dh_appId") + "");
		// The device's saved dh_uid, or empty when none was saved. It is sent together with cpdata
		// so the server knows which guest to bind.
		data.put("mobileinfo", DHSPUtils.getInstance(activity).getString("dh_uid", ""));
		data.put("cpdata", DHPlatform.getInstance().getSDKCfg().cpData);
		data.put("accountid", loginResult.accountid);
		data.put("token", loginResult.token);
		DHHttpUtils.post(activity, linkUrl(activity), data, new DHHttpCallBack<String>(activity) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JSONObject jobj = DHJsonUtils.fromJson(t);
				// On success only logintype is updated. The reported JSON is the whole login
				// result, including the account id and token from signin.
				if (jobj != null && jobj.optInt("result") == 1) {
					DHPlatformLoginResult loginResult = DHPlatform.getInstance().getSDKCfg().getLoginResult();
					loginResult.logintype = jobj.optString("logintype");
					callback.onDHSDKResult(DHSDKConst.REQ_LINK, 0, DHJsonUtils.toJson(loginResult));
				} else {
					DHUIHelper.ShowToast(activity, DHResourceUtils.getString("dh_err_link", activity));
					callback.onDHSDKResult(DHSDKConst.REQ_LINK, 1, t);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				DHUIHelper.showConnectionFailed(activity, strMsg);
				callback.onDHSDKResult(DHSDKConst.REQ_LINK, 1, strMsg);
			}
		});
	}
}
