/*
 * Routes login, account linking, payment and lifecycle calls from the game to one channel union,
 * chosen once in init from the dh_mode setting and held in the static mUnion. init must run first:
 * it picks mUnion and mMode, fixes a device id kept in shared preferences, and sets up the float
 * ball; most other entry points report failure when mUnion or mMode is unset. Login first tries a
 * saved result, then a guest HTTP login, and falls back to a sign-in dialog. Third-party channel
 * logins are checked by the server through ssoLoginCheck, and the results fill the login result
 * object taken from the SDK config.
 */
package com.dh.platform.channel.dhunion;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.dh.DHSDKConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.framework.widget.DHLoadingDialog;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.callback.LoginCallback;
import com.dh.platform.channel.dhunion.entity.GuestLoginData;
import com.dh.platform.channel.dhunion.entity.LinkedInfo;
import com.dh.platform.channel.dhunion.entity.LoginData;
import com.dh.platform.channel.dhunion.ui.DHLinkDialog;
import com.dh.platform.channel.dhunion.ui.DHSigninUnionDialog;
import com.dh.platform.channel.dhunion.ui.RegistrationDialog;
import com.dh.platform.channel.renberex.DHPlatform2dianhun;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.utils.ChannelUtils;
import com.dh.platform.widget.floatball.FloatBallManager;
import com.dh.server.DHUrl;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Singleton whose state is mostly static, so every caller of getInstance shares the same union,
 * mode, login result and logout flag.
 */
public class DHPlatform2dhunion extends IDHPlatformUnion {
	private static DHPlatform2dhunion mDHPlatform2dhunion = new DHPlatform2dhunion();
	private Activity mActivity;
	private IDHSDKCallback mDhsdkCallback;
	/**
	 * Set by init from mMode and cleared by onDestroy; null means init failed or has not run.
	 */
	private static IDHPlatformUnion mUnion;
	/**
	 * Points at the login result object from the SDK config once a saved, guest or registered
	 * login fills it, and is null until then; link(activity, channelName) refuses to run while it
	 * is null.
	 */
	private static DHPlatformLoginResult mLoginResult;
	/**
	 * Preference key for the stored device id, so the same mobileinfo value is sent on every
	 * launch.
	 */
	private static final String KEY_UID = "dh_uid";
	/**
	 * Sent as mobileinfo in guest login and link requests; init fills it before any of those
	 * calls.
	 */
	private static String mDeviceId = "";
	/**
	 * Stays -1 until init reads dh_mode; -1 matches neither OVERSEA nor DOMESTIC, so the mode
	 * switches take their default branches.
	 */
	private static int mMode = -1;
	private static final int DOMESTIC = 1;
	private static final int OVERSEA = 0;
	/**
	 * Set by logout so that the next login(activity, callback) skips auto login and opens the
	 * sign-in dialog; init and onDestroy reset it.
	 */
	private static boolean isLogout = false;

	private DHPlatform2dhunion() {

	}

	public static DHPlatform2dhunion getInstance() {
		return mDHPlatform2dhunion;
	}

	@Override
	public String sdkVersion() {
		return "1.1";
	}

	@Override
	public void init(final Activity activity, final IDHSDKCallback dhsdkCallback) {
		mActivity = activity;
		mDhsdkCallback = dhsdkCallback;
		// Clears the previous session's result and logout flag so a re-init starts from auto
		// login.
		mLoginResult = null;
		isLogout = false;
		// dh_mode 0 selects the overseas "dh" union and 1 the domestic "renberex" union. Any other
		// value leaves mUnion null, and most entry points then report failure.
		mMode = DHFramework.getInstance().getConf(activity).DATA
				.getInt("dh_mode");
		switch (mMode) {
		case OVERSEA:
			mUnion = ChannelUtils.getUnion("dh");
			break;
		case DOMESTIC:
			mUnion = ChannelUtils.getUnion("renberex");
			break;
		default:
			mUnion = null;
			break;
		}
		if (mUnion != null) {
			// Reuses the stored id if there is one; otherwise the device MD5 is computed once and
			// stored, so later launches send the same value.
			String uid = DHSPUtils.getInstance(activity).getString(KEY_UID, "");
			if (!DHTextUtils.isEmpty(uid)) {
				mDeviceId = uid;
			} else {
				mDeviceId = DHDeviceUtils.getDeviceMD5(activity);
				DHSPUtils.getInstance(activity).setString(KEY_UID, mDeviceId);
			}
			// The wrapper forwards the union's init results to the game's callback unchanged.
			mUnion.init(activity, new IDHSDKCallback() {
				@Override
				public void onDHSDKResult(int requestCode, int resultCode,
						String resultStr) {
					dhsdkCallback.onDHSDKResult(requestCode, resultCode,
							resultStr);
				}
			});
			// The float ball is only created when showCenter is true; tapping it opens the user
			// center for the activity held at that moment, and the union is then asked to hide its
			// own float.
			if (showCenter()) {
				FloatBallManager.getInstance(mActivity).init(mActivity,new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openUserCenter(mActivity);
					}
				});
				mUnion.hideFloat(activity);
			}
		} else {
			// Request code 0 with result 1 tells the game that no union matched dh_mode.
			dhsdkCallback.onDHSDKResult(0, 1,
					"init fail");
		}
	}

	/**
	 * Reads the config on each call. dh_center wins when present; otherwise the ball is on only in
	 * overseas mode, e.g. dh_mode 1 with no dh_center gives false.
	 */
	private boolean showCenter() {
		int mode = DHFramework.getInstance().getConf(mActivity).DATA
				.getInt("dh_mode");
		return DHFramework.getInstance().getConf(mActivity).DATA.getBoolean(
				"dh_center", mode == OVERSEA);
	}

	/**
	 * A non-empty saved result is returned as success exactly as stored, with no server round
	 * trip; only when nothing is saved does it fall back to a guest login.
	 */
	private void autoLogin(Activity activity, IDHSDKCallback callback) {
		String result = getCurrentLoginResult(activity);
		if (!DHTextUtils.isEmpty(result)) {
			callback.onDHSDKResult(DHSDKConst.REQ_LOGIN, 0,
					result);
		} else {
			guestLogin(activity, callback);
		}
	}

	/**
	 * Copies the saved JSON into the SDK config's login result, cleared first, so that later
	 * requests such as queryLinkedInfo and doLink read its account id and token. If the saved text
	 * does not parse, the text is still returned and mLoginResult keeps whatever it held before.
	 */
	private String getCurrentLoginResult(Activity activity) {
		String result = ChannelUtils.getSavedLoginResult(activity);
		if (!DHTextUtils.isEmpty(result)) {
			DHPlatformLoginResult tmp = DHJsonUtils.fromJson(result,
					DHPlatformLoginResult.class);
			if (tmp != null) {
				mLoginResult = DHPlatform.getInstance().getSDKCfg().getLoginResult();
				mLoginResult.clear();
				mLoginResult.account = tmp.account;
				mLoginResult.accountid = tmp.accountid;
				mLoginResult.token = tmp.token;
				mLoginResult.accountview = tmp.accountview;
				mLoginResult.guestid = tmp.guestid;
				mLoginResult.mobileinfo = tmp.mobileinfo;
				mLoginResult.logintype = tmp.logintype;
				mLoginResult.sign = tmp.sign;
				mLoginResult.timestamp = tmp.timestamp;
				mLoginResult.memo = tmp.memo;
				mLoginResult.bindChannel = tmp.bindChannel;
			}
		} else {
			result = "";
		}
		return result;
	}

	/**
	 * Builds the guest login form for the current mode: overseas sends appid plus the main and
	 * second channel ids, domestic sends ProductID. Bundle ints missing from the config come out
	 * as "0". With mode unset the url stays empty and the caller gets "dh_mode not set".
	 */
	public void guestLogin(final Activity activity,
			final IDHSDKCallback callback) {
		String url = "";
		Bundle bundle = DHFramework.getInstance().getConf(activity).DATA;
		ConcurrentHashMap<String, String> data = new ConcurrentHashMap<String, String>();
		switch (mMode) {
		case OVERSEA:
			data.put("action", "mobileuserlogin");
			data.put("mobileinfo", mDeviceId);
			data.put("appid", bundle.getInt("dh_appId") + "");
			data.put("mainChannel", bundle.getInt("dh_mainchannel") + "");
			data.put("secondChannel", bundle.getInt("dh_secochannel") + "");
			url = DHUrl.quickSigninUrl(activity);
			break;
		case DOMESTIC:
			data.put("action", "mobileuserlogin");
			data.put("mobileinfo", mDeviceId);
			data.put("ProductID", bundle.getInt("dh_appId") + "");
			url = DHUrl.domesticGuestLoginUrl(activity);
			break;
		default:
			break;
		}
		if (!DHTextUtils.isEmpty(url)) {
			doGuestLogin(activity, url, data, callback);
		} else {
			callback.onDHSDKResult(DHSDKConst.REQ_LOGIN, 1,
					"dh_mode not set");
		}
	}

	private void doGuestLogin(final Activity activity, String url,
			ConcurrentHashMap<String, String> data, final IDHSDKCallback callback) {
		// Server result codes: 1 is success, 5 and unknown codes are failures carrying the raw
		// body, and 20 opens registration. The raw body is passed on failure so that
		// triggerAutoLogin can read result and bindChannel from it.
		DHHttpUtils.post(activity, url, data, new DHHttpCallBack<String>(
				activity) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				GuestLoginData logindata = DHJsonUtils.fromJson(t,
						GuestLoginData.class);
				// A response whose data object is missing is treated as failure even when result
				// is 1, because updateGuestLoginResult reads its fields.
				if (logindata != null && logindata.data != null) {
					switch (logindata.result) {
					case 1:
						updateGuestLoginResult(activity, logindata);
						callback.onDHSDKResult(DHSDKConst.REQ_LOGIN,
								0,
								DHJsonUtils.toJson(mLoginResult));
						break;
					case 5:
						callback.onDHSDKResult(DHSDKConst.REQ_LOGIN,
								1, t);
						break;
					case 20:
						guestRegisterAndLogin(activity, callback, t, logindata);
						break;
					default:
						DHUIHelper.ShowToast(activity, DHResourceUtils
								.getString("dh_err_signin_fail", activity));
						callback.onDHSDKResult(DHSDKConst.REQ_LOGIN,
								1, t);
						break;
					}
				} else {
					DHUIHelper.ShowToast(activity, DHResourceUtils.getString(
							"dh_err_signin_fail", activity));
					callback.onDHSDKResult(DHSDKConst.REQ_LOGIN, 1,
							t);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				DHUIHelper.showConnectionFailed(activity, strMsg);
				callback.onDHSDKResult(DHSDKConst.REQ_LOGIN, 1,
						strMsg);
			}
		});

	}

	/**
	 * Fills the shared login result as a quick visitor: accountid comes from the numeric id and
	 * guestid is emptied. Then it saves the JSON so the next autoLogin returns it without a
	 * request.
	 */
	private void updateGuestLoginResult(Activity activity,
			GuestLoginData logindata) {
		LoginData data = logindata.data;

		mLoginResult = DHPlatform.getInstance().getSDKCfg().getLoginResult();
		mLoginResult.clear();
		mLoginResult.token = data.token;
		mLoginResult.logintype = "LoginType_Quick_Visitor";
		mLoginResult.guestid = "";
		mLoginResult.mobileinfo = data.mobileinfo;
		mLoginResult.account = data.account;
		mLoginResult.accountid = data.id + "";
		mLoginResult.timestamp = data.timestamp + "";
		mLoginResult.sign = data.sign;
		mLoginResult.accountview = data.accountview;
		mLoginResult.bindChannel = DHJsonUtils.toJson(logindata.bindChannel);

		ChannelUtils.saveLoginResult(activity, DHJsonUtils.toJson(mLoginResult));
	}

	/**
	 * For result 20 it shows the registration dialog in its switch variant. On success it stores
	 * the guest data already received; on failure it reports the original response, whose result
	 * 20 makes triggerAutoLogin open the sign-in dialog.
	 */
	private void guestRegisterAndLogin(final Activity activity,
			final IDHSDKCallback callback, final String strMsg,
			final GuestLoginData logindata) {

		checkRegistrationOrSwitch(activity, logindata.data.id + "",
				new IDHSDKCallback() {
					@Override
					public void onDHSDKResult(int requestCode, int resultCode,
							String resultStr) {
						switch (requestCode) {
						case DHSDKConst.REQ_LOGIN:
							if (resultCode == 0) {
								updateGuestLoginResult(activity, logindata);
								callback.onDHSDKResult(DHSDKConst.REQ_LOGIN,
										0,
										DHJsonUtils.toJson(mLoginResult));
							} else {
								callback.onDHSDKResult(DHSDKConst.REQ_LOGIN,
										1, strMsg);
							}
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Differs from checkRegistrationOrSwitch only in the extra true flag the other passes to
	 * newInstance; this variant serves the SSO path.
	 */
	private void checkRegistration(final Activity activity,
			final String accountid, final IDHSDKCallback callback) {
		RegistrationDialog dialog = RegistrationDialog.newInstance(accountid);
		dialog.setCallback(callback);
		dialog.showDialog(activity);
	}

	private void checkRegistrationOrSwitch(final Activity activity,
			final String accountid, final IDHSDKCallback callback) {
		RegistrationDialog dialog = RegistrationDialog.newInstance(accountid,
				true);
		dialog.setCallback(callback);
		dialog.showDialog(activity);
	}

	/**
	 * After a logout it goes straight to the sign-in dialog with no linked accounts; otherwise it
	 * runs auto login.
	 */
	@Override
	public void login(Activity activity, IDHSDKCallback callback) {
		mActivity = activity;
		mDhsdkCallback = callback;
		if (isLogout) {
			showSigninCrossDialog(mActivity, null, mDhsdkCallback);
		} else {
			triggerAutoLogin(mActivity, mDhsdkCallback);
		}
	}

	/**
	 * Successes pass through unchanged. A failure body is parsed: result 5 opens the sign-in
	 * dialog listing its bindChannel accounts, result 20 opens it with none, and anything else,
	 * including unparseable text, is passed on. The dialogs report to mDhsdkCallback, the callback
	 * from the latest login call.
	 */
	private void triggerAutoLogin(final Activity activity,
			final IDHSDKCallback callback) {
		autoLogin(activity, new IDHSDKCallback() {
			@Override
			public void onDHSDKResult(int requestCode, int resultCode,
					String resultStr) {
				switch (requestCode) {
				case DHSDKConst.REQ_LOGIN:
					if (resultCode == 0) {
						callback.onDHSDKResult(requestCode, resultCode,
								resultStr);
					} else {
						GuestLoginData logindata = DHJsonUtils.fromJson(
								resultStr, GuestLoginData.class);
						if (logindata != null) {
							switch (logindata.result) {
							case 5:
								showSigninCrossDialog(activity,
										logindata.bindChannel, mDhsdkCallback);
								break;
							case 20:
								showSigninCrossDialog(activity, null,
										mDhsdkCallback);
								break;
							default:
								callback.onDHSDKResult(requestCode, resultCode,
										resultStr);
								break;
							}
						} else {
							callback.onDHSDKResult(requestCode, resultCode,
									resultStr);
						}
					}
					break;
				default:
					break;
				}
			}
		});

	}

	/**
	 * "guest" uses the HTTP guest login. Any other name must resolve through
	 * ChannelUtils.getUnion, otherwise the result is "login type not defined". Which path follows
	 * depends on mMode.
	 */
	@Override
	public void login(Activity activity, String channelName,
			final IDHSDKCallback callback) {
		mActivity = activity;
		mDhsdkCallback = callback;
		if (mUnion == null) {
			callback.onDHSDKResult(DHSDKConst.REQ_LOGIN, 1,
					"fail to init platform");
			return;
		} else if ("guest".equals(channelName)) {
			guestLogin(activity, callback);
		} else {
			final IDHPlatformUnion unionImpl = ChannelUtils.getUnion(channelName);
			if (unionImpl == null) {
				callback.onDHSDKResult(DHSDKConst.REQ_LOGIN, 1,
						"login type not defined");
				return;
			}
			switch (mMode) {
			case DOMESTIC:
				// In domestic mode "renberex" logs in directly and its result is saved as-is. Other
				// channels are installed into mUnion and verified through ssoLogin.
				if ("renberex".equals(channelName)) {
					unionImplLogin(unionImpl, mActivity, new IDHSDKCallback() {
						@Override
						public void onDHSDKResult(int requestCode,
								int resultCode, String resultStr) {
							if (requestCode == DHSDKConst.REQ_LOGIN
									&& resultCode == 0) {
								ChannelUtils.saveLoginResult(mActivity, resultStr);
								showFloat(mActivity);
							}
							mDhsdkCallback.onDHSDKResult(requestCode,
									resultCode, resultStr);
						}
					});
				} else {
					mUnion.updateUnion(unionImpl);
					ssoLogin(activity, callback, unionImpl);
				}
				break;
			case OVERSEA:
				// In overseas mode updateUnion runs for every channel, esoul included, before the
				// branch; only esoul skips server verification.
				mUnion.updateUnion(unionImpl);
				if ("esoul".equals(channelName)) {
					unionImplLogin(unionImpl, mActivity, new IDHSDKCallback() {
						@Override
						public void onDHSDKResult(int requestCode,
								int resultCode, String resultStr) {
							if (requestCode == DHSDKConst.REQ_LOGIN
									&& resultCode == 0) {
								ChannelUtils.saveLoginResult(mActivity, resultStr);
								showFloat(mActivity);
							}
							mDhsdkCallback.onDHSDKResult(requestCode,
									resultCode, resultStr);
						}
					});
				} else {
					ssoLogin(activity, callback, unionImpl);
				}
				break;
			default:
				callback.onDHSDKResult(DHSDKConst.REQ_LOGIN, 1,
						"dh_mode not set");
			}
		}
	}

	/**
	 * The channel's own login comes first; only its success on REQ_LOGIN leads to the server
	 * check. Any other outcome becomes a REQ_LOGIN failure carrying the channel's message.
	 */
	private void ssoLogin(final Activity activity,
			final IDHSDKCallback callback, final IDHPlatformUnion unionImpl) {
		unionImplLogin(unionImpl, activity, new IDHSDKCallback() {
			@Override
			public void onDHSDKResult(int requestCode, int resultCode,
					String resultStr) {
				Log.d("request:" + requestCode + ", resultCode:" + resultCode);
				if (requestCode == DHSDKConst.REQ_LOGIN
						&& resultCode == 0) {
					ssoLoginCheck(activity, callback);
				} else {
					callback.onDHSDKResult(DHSDKConst.REQ_LOGIN, 1,
							resultStr);
				}
			}
		});
	}

	/**
	 * Asks the SDK config to verify the channel login with this build's channel id and an empty
	 * extra argument. Success shows the float ball and returns the verified result as JSON. A
	 * failure body with result 20 leads to registration; other failures pass the message on.
	 */
	private void ssoLoginCheck(final Activity activity,
			final IDHSDKCallback callback) {
		int channelId = ChannelUtils.getChannelId(activity);
		DHPlatform.getInstance().getSDKCfg()
				.requestLogin(activity, channelId, "", new LoginCallback() {
					@Override
					public void onResult(DHPlatformLoginResult dhsdkResult) {
						showFloat(activity);
						callback.onDHSDKResult(DHSDKConst.REQ_LOGIN,
								0,
								DHJsonUtils.toJson(dhsdkResult));
					}

					@Override
					public void onFailed(int errorNo, String strMsg) {
						JSONObject jobj = DHJsonUtils.fromJson(strMsg);
						if (jobj != null && jobj.optInt("result") == 20) {
							ssoRegisterAndLogin(activity, callback, strMsg,
									jobj);

						} else {
							callback.onDHSDKResult(DHSDKConst.REQ_LOGIN,
									1, strMsg);
						}
					}
				});
	}

	/**
	 * After the user completes registration, the login result is rebuilt from the failure JSON.
	 * For logintype "LoginType_Quick_Visitor" with uid 42 and uname "abc", guestid becomes "42"
	 * and mobileinfo "abc"; any other type sets accountid and account instead.
	 */
	private void ssoRegisterAndLogin(final Activity activity,
			final IDHSDKCallback callback, final String strMsg,
			final JSONObject jobj) {
		// optInt returns 0 when uid is absent, so the dialog then receives "0".
		checkRegistration(activity, jobj.optInt("uid") + "",
				new IDHSDKCallback() {
					@Override
					public void onDHSDKResult(int requestCode, int resultCode,
							String resultStr) {
						switch (requestCode) {
						case DHSDKConst.REQ_LOGIN:
							if (resultCode == 0) {
								mLoginResult = DHPlatform.getInstance()
										.getSDKCfg().getLoginResult();
								mLoginResult.clear();

								mLoginResult.token = jobj.optString("token");
								mLoginResult.sign = jobj.optString("sign", "");
								mLoginResult.memo = jobj.optString("memo", "");
								String logintype = jobj.optString("logintype",
										"");
								mLoginResult.logintype = logintype;
								String accountid = jobj.optString("uid", "");
								String account = jobj.optString("uname", "");
								if (logintype
										.equals("LoginType_Quick_Visitor")) {
									mLoginResult.mobileinfo = account;
									mLoginResult.guestid = accountid;
								} else {
									mLoginResult.accountid = accountid;
									mLoginResult.account = account;
								}
								callback.onDHSDKResult(DHSDKConst.REQ_LOGIN,
										0,
										DHJsonUtils.toJson(mLoginResult));
								showFloat(activity);
							} else {
								DHUIHelper.ShowToast(activity, DHResourceUtils
										.getString("dh_err_signin_fail",
												activity));
								callback.onDHSDKResult(DHSDKConst.REQ_LOGIN,
										1, strMsg);
							}
							break;
						default:
							break;
						}
					}
				});

	}

	/**
	 * Overseas mode offers a fixed pair of login types plus "esoul", domestic mode takes its list
	 * from DHPlatform2dianhun plus "renberex". infos may be null when there are no linked
	 * accounts. A successful login is saved so the next auto login reuses it, and the float ball
	 * is shown.
	 */
	private void showSigninCrossDialog(final Activity activity,
			LinkedInfo[] infos, final IDHSDKCallback callback) {
		String[] logintype = null;
		String extra = "";
		switch (mMode) {
		case OVERSEA:
			logintype = new String[] { "google",
					"facebook" };
			extra = "esoul";
			break;
		case DOMESTIC:
			logintype = DHPlatform2dianhun.getInstance().logintype;
			extra = "renberex";
			break;
		default:
			break;
		}
		if (logintype != null) {
			DHSigninUnionDialog dialog = DHSigninUnionDialog.newInstance(
					logintype, extra);
			dialog.setDHSDKCallback(DHSDKConst.REQ_LOGIN, new IDHSDKCallback() {
				@Override
				public void onDHSDKResult(int requestCode, int resultCode,
						String resultStr) {
					if (requestCode == DHSDKConst.REQ_LOGIN
							&& resultCode == 0) {
						ChannelUtils.saveLoginResult(activity, resultStr);
						showFloat(activity);
					}
					if (callback != null) {
						callback.onDHSDKResult(requestCode, resultCode,
								resultStr);
					}
				}
			});
			dialog.setLinkedAccount(infos);
			dialog.showDialog(activity, "dhunion_cross_dialog");
		} else {
			callback.onDHSDKResult(DHSDKConst.REQ_LOGIN, 1,
					"no logintype defined");
		}
	}

	/**
	 * A loading dialog covers the linked-info query and is dismissed before any branch. Only a
	 * successful query whose body has canBind set opens the link dialog; every other outcome is
	 * forwarded as the query result, still carrying REQ_LINK_INFO.
	 */
	@Override
	public void link(final Activity activity, final IDHSDKCallback callback) {
		mActivity = activity;
		mDhsdkCallback = callback;
		final DHLoadingDialog dialog = new DHLoadingDialog(activity);
		dialog.showDialog();
		queryLinkedInfo(mActivity, new IDHSDKCallback() {
			@Override
			public void onDHSDKResult(int requestCode, int resultCode,
					String resultStr) {
				dialog.dismissDialog();
				if (requestCode == DHSDKConst.REQ_LINK_INFO
						&& resultCode == 0) {
					GuestLoginData data = DHJsonUtils.fromJson(resultStr,
							GuestLoginData.class);
					if (data != null && data.canBind) {
						showLinkDialog(mActivity, data.bindChannel, mDhsdkCallback);
						return;
					}
				}
				mDhsdkCallback.onDHSDKResult(requestCode, resultCode, resultStr);
			}
		});

	}

	/**
	 * Each mode has a fixed list of link types. A successful link shows the float ball before the
	 * callback runs; a null callback is skipped there.
	 */
	private void showLinkDialog(final Activity activity, LinkedInfo[] infos,
			final IDHSDKCallback callback) {
		String[] logintype = null;
		switch (mMode) {
		case OVERSEA:
			logintype = new String[] { "google",
					"facebook" };
			break;
		case DOMESTIC:
			logintype = new String[] { "qq", "wechat",
					"renberex" };
			break;
		default:
			break;
		}
		if (logintype != null) {
			final DHLinkDialog dialog = DHLinkDialog.newInstance(logintype);
			dialog.setDHSDKCallback(DHSDKConst.REQ_LINK, new IDHSDKCallback() {
				@Override
				public void onDHSDKResult(int requestCode, int resultCode,
						String resultStr) {
					if (requestCode == DHSDKConst.REQ_LINK
							&& resultCode == 0) {
						showFloat(activity);
					}
					if (callback != null) {
						callback.onDHSDKResult(requestCode, resultCode,
								resultStr);
					}
				}
			});
			dialog.setLinkedAccount(infos);
			dialog.showDialog(activity, "dh_guest_link_dialog");
		} else {
			callback.onDHSDKResult(DHSDKConst.REQ_LINK, 1,
					"no link type defined");
		}
	}

	/**
	 * Checks run in order: the platform was initialised, the channel exists, a login result is
	 * held. "esoul" (overseas) and "renberex" (domestic) link through a union's own link call.
	 * Other channels log in with the channel and then bind on the server in loginLinkSso.
	 */
	@Override
	public void link(final Activity activity, final String channelName,
			final IDHSDKCallback callback) {
		mActivity = activity;
		mDhsdkCallback = callback;
		final IDHPlatformUnion unionImpl = ChannelUtils.getUnion(channelName);
		if (mUnion == null) {
			callback.onDHSDKResult(DHSDKConst.REQ_LINK, 1,
					"fail to init platform");
			return;
		}
		if (unionImpl == null) {
			callback.onDHSDKResult(DHSDKConst.REQ_LINK, 1,
					"link type not defined");
			return;
		}
		if (mLoginResult == null) {
			callback.onDHSDKResult(DHSDKConst.REQ_LINK, 1,
					"login null");
			return;
		}
		switch (mMode) {
		case OVERSEA:
			mUnion.updateUnion(unionImpl);
			if ("esoul".equals(channelName)) {
				guestLinkEsoul(activity, unionImpl, new IDHSDKCallback() {
					@Override
					public void onDHSDKResult(int requestCode, int resultCode,
							String resultStr) {
						if (requestCode == DHSDKConst.REQ_LINK
								&& resultCode == 0) {
							showFloat(activity);
						}
						if (callback != null) {
							callback.onDHSDKResult(requestCode, resultCode,
									resultStr);
						}
					}
				});
			} else {
				loginLinkSso(activity, callback, unionImpl);
			}
			break;
		case DOMESTIC:
			if ("renberex".equals(channelName)) {
				guestLinkRenberex(activity, new IDHSDKCallback() {
					@Override
					public void onDHSDKResult(int requestCode, int resultCode,
							String resultStr) {
						if (requestCode == DHSDKConst.REQ_LINK
								&& resultCode == 0) {
							showFloat(activity);
						}
						if (callback != null) {
							callback.onDHSDKResult(requestCode, resultCode,
									resultStr);
						}
					}
				});
			} else {
				mUnion.updateUnion(unionImpl);
				loginLinkSso(activity, callback, unionImpl);
			}
			break;
		default:
			callback.onDHSDKResult(1, 1,
					"dh_mode not set");
			break;
		}

	}

	/**
	 * The link runs on the esoul union resolved by the caller, not on mUnion.
	 */
	private void guestLinkEsoul(Activity activity,
			final IDHPlatformUnion unionImpl, final IDHSDKCallback callback) {
		unionImpl.link(activity, "esoul", callback);
	}

	/**
	 * The link runs on mUnion, which domestic init set to the renberex union.
	 */
	private void guestLinkRenberex(Activity activity,
			final IDHSDKCallback callback) {
		mUnion.link(activity, "renberex", callback);
	}

	/**
	 * A channel login must succeed before doLink posts the bind. When the bind fails with a JSON
	 * body, the channel session is logged out and that logout's result is only logged. The link
	 * result is forwarded in every case. A failed channel login shows a toast and becomes a
	 * REQ_LINK failure.
	 */
	private void loginLinkSso(final Activity activity,
			final IDHSDKCallback callback, final IDHPlatformUnion unionImpl) {
		unionImplLogin(unionImpl, activity, new IDHSDKCallback() {
			@Override
			public void onDHSDKResult(int requestCode, int resultCode,
					String resultStr) {
				Log.d("request:" + requestCode + ", resultCode:" + resultCode);
				if (requestCode == DHSDKConst.REQ_LOGIN
						&& resultCode == 0) {
					doLink(activity, new IDHSDKCallback() {
						@Override
						public void onDHSDKResult(int requestCode,
								int resultCode, String resultStr) {
							if (requestCode == DHSDKConst.REQ_LINK) {
								if (resultCode == 1) {
									JSONObject jobj = DHJsonUtils
											.fromJson(resultStr);
									if (jobj != null) {
										unionImpl.logout(activity,
												new IDHSDKCallback() {
													@Override
													public void onDHSDKResult(
															int requestCode,
															int resultCode,
															String resultStr) {
														Log.d("request:" + requestCode
																+ ", result:"
																+ resultCode
																+ "data:" + resultStr);
													}
												});
									}
								} else {
									showFloat(activity);
								}
							}
							callback.onDHSDKResult(requestCode, resultCode,
									resultStr);
						}
					});
				} else {
					DHUIHelper.ShowToast(activity, DHResourceUtils.getString(
							"dh_err_link", activity));
					callback.onDHSDKResult(DHSDKConst.REQ_LINK, 1,
							resultStr);
				}
			}
		});

	}

	private void unionImplLogin(IDHPlatformUnion unionImpl,
			Activity activity, IDHSDKCallback callback) {
		unionImpl.login(activity, callback);
	}

	/**
	 * Posts the bind request using the current login's accountid, token and memo, so mLoginResult
	 * must be set; link(activity, channelName) checks this first. The url depends on mode and
	 * stays empty when the mode is unset.
	 */
	private void doLink(final Activity activity, final IDHSDKCallback callback) {
		String linkurl = "";
		switch (mMode) {
		case OVERSEA:
			linkurl = DHUrl.overseaGuestlinkThirdPartyUrl(activity);
			break;
		case DOMESTIC:
			linkurl = DHUrl.domesticGuestlinkThirdPartyUrl(activity);
			break;
		default:
			break;
		}
		ConcurrentHashMap<String, String> data = new ConcurrentHashMap<String, String>(
				10);
		Bundle bundle = DHFramework.getInstance().getConf(mActivity).DATA;
		data.put("action", "oauthbindaccount");
		data.put("channel", ChannelUtils.getChannelId(activity) + "");
		data.put("appid", bundle.getInt("dh_appId") + "");
		data.put("invitecode", bundle.getString("dh_regCode"));
		data.put("mainChannel", bundle.getInt("dh_mainchannel") + "");
		data.put("secondChannel", bundle.getInt("dh_secochannel") + "");
		data.put("mobileinfo", mDeviceId);
		data.put("cpdata", DHPlatform.getInstance().getSDKCfg().cpData);
		data.put("accountid", mLoginResult.accountid);
		data.put("token", mLoginResult.token);
		data.put("memo", mLoginResult.memo);

		DHHttpUtils.post(activity, linkurl, data, new DHHttpCallBack<String>(
				activity) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// result starts at 0 so an unparseable body falls to the default message below.
				int result = 0;
				JSONObject jObj = DHJsonUtils.fromJson(t);
				if (jObj != null) {
					result = jObj.optInt("result");
					if (result == 1) {
						int uid = jObj.optInt("uid");
						String uname = jObj.optString("uname");
						String token = jObj.optString("token");
						String memo = jObj.optString("memo");
						String loginType = jObj.optString("logintype");
						DHPlatformLoginResult loginResult = DHPlatform
								.getInstance().getSDKCfg().getLoginResult();
						loginResult.clear();
						loginResult.logintype = loginType;
						loginResult.token = token;
						loginResult.memo = memo;
						// Same split as in ssoRegisterAndLogin: a visitor's uid and uname go to
						// guestid and mobileinfo, other types to accountid and account.
						if (loginType.equals("LoginType_Quick_Visitor")) {
							loginResult.mobileinfo = uname;
							loginResult.guestid = uid + "";
						} else {
							loginResult.accountid = uid + "";
							loginResult.account = uname;
						}
						callback.onDHSDKResult(DHSDKConst.REQ_LINK,
								0,
								DHJsonUtils.toJson(loginResult));
						return;
					}
				}
				String errorResName = null;
				// Maps server codes to message resources, e.g. {"result":-3} shows
				// dh_err_link_has_linked; unknown codes and 0 show dh_err_link. The raw body is
				// then passed to the callback.
				switch (result) {
				case -1:
					errorResName = "dh_err_link_not_login";
					break;
				case -2:
					errorResName = "dh_err_link_has_created";
					break;
				case -3:
					errorResName = "dh_err_link_has_linked";
					break;
				case -4:
					errorResName = "dh_err_link_has_account";
					break;
				case -5:
					errorResName = "dh_err_link_to_max";
					break;
				default:
					errorResName = "dh_err_link";
					break;
				}
				DHUIHelper
						.ShowToast(activity, DHResourceUtils.getString(
								errorResName, activity));
				callback.onDHSDKResult(DHSDKConst.REQ_LINK, 1, t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				DHUIHelper.showConnectionFailed(activity, strMsg);
				callback.onDHSDKResult(DHSDKConst.REQ_LINK, 1,
						strMsg);
			}
		});
	}

	/**
	 * Reloads mLoginResult from the saved result so the request carries the saved account id and
	 * token. A result of 1 reports success with the raw body, which link parses for canBind and
	 * bindChannel. With nothing saved it fails with "please login first" and sends no request.
	 */
	@Override
	public void queryLinkedInfo(final Activity activity,
			final IDHSDKCallback callback) {
		String result = getCurrentLoginResult(activity);
		if (!DHTextUtils.isEmpty(result)) {
			Bundle bundle = DHFramework.getInstance().getConf(activity).DATA;
			ConcurrentHashMap<String, String> data = new ConcurrentHashMap<String, String>();
			data.put("action", "getbindchannel");
			data.put("appid", bundle.getInt("dh_appId") + "");
			data.put("userid", mLoginResult.accountid);
			data.put("token", mLoginResult.token);
			DHHttpUtils.post(activity, DHUrl.linkedInfoUrl(activity), data,
					new DHHttpCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							JSONObject jobj = DHJsonUtils.fromJson(t);
							if (jobj != null && jobj.optInt("result") == 1) {
								callback.onDHSDKResult(
										DHSDKConst.REQ_LINK_INFO,
										0, t);
							} else {
								callback.onDHSDKResult(
										DHSDKConst.REQ_LINK_INFO,
										1, t);

							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							callback.onDHSDKResult(
									DHSDKConst.REQ_LINK_INFO,
									1, strMsg);
						}
					});
		} else {
			callback.onDHSDKResult(DHSDKConst.REQ_LINK_INFO,
					1, "please login first");
		}
	}

	@Override
	public void realNameAuth(Activity activity, IDHSDKCallback callback) {
		// Forwarded to the union; without one the failure uses REQ_ADDICT.
		if (mUnion != null) {
			mUnion.realNameAuth(activity, callback);
		} else {
			callback.onDHSDKResult(DHSDKConst.REQ_ADDICT, 1,
					"not init platform");
		}
	}

	@Override
	public void pay(Activity activity, DHPlatformPayInfo dhsdkPayInfo,
			IDHSDKCallback dhsdkCallback) {
		mActivity = activity;
		mDhsdkCallback = dhsdkCallback;
		// Forwarded unchanged to the union; without one a REQ_PAY failure is reported.
		if (mUnion != null) {
			mUnion.pay(activity, dhsdkPayInfo, dhsdkCallback);
		} else {
			dhsdkCallback.onDHSDKResult(DHSDKConst.REQ_PAY, 1,
					"init fail");
		}

	}

	@Override
	public void logout(Activity activity, IDHSDKCallback dhsdkCallback) {
		Log.d("logout");
		// The flag is set before the union answers, so the next login opens the sign-in dialog
		// even if this logout fails.
		isLogout = true;
		mActivity = activity;
		mDhsdkCallback = dhsdkCallback;
		if (mUnion != null) {
			mUnion.logout(mActivity, new IDHSDKCallback() {
				@Override
				public void onDHSDKResult(int requestCode, int resultCode,
						String resultStr) {
					hideFloatBallAfterLogout(requestCode, resultCode);
					mDhsdkCallback.onDHSDKResult(requestCode, resultCode,
							resultStr);
				}
			});
		} else {
			dhsdkCallback.onDHSDKResult(4, 1,
					"init fail");
		}
	}

	/**
	 * Hides the ball only when the center is enabled and the union reports request code 4 with
	 * result 0.
	 */
	private void hideFloatBallAfterLogout(int requestCode, int resultCode) {
		if (showCenter() && requestCode == 4
				&& resultCode == 0) {
			FloatBallManager.getInstance(mActivity).hide();
		}
	}

	@Override
	public void openUserCenter(Activity activity) {
		// Quick-visitor logins get no user center. The union is resolved by mode on each call, not
		// taken from mUnion.
		if (!isPureGuestLogin()) {
			switch (mMode) {
			case OVERSEA:
				ChannelUtils.getUnion("dh").openUserCenter(activity);
				break;
			case DOMESTIC:
				ChannelUtils.getUnion("renberex")
						.openUserCenter(activity);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void exit(Activity activity, IDHSDKCallback dhsdkCallback) {
		mActivity = activity;
		mDhsdkCallback = dhsdkCallback;
		// Without a union it reports request code 3 with result 0 rather than a failure.
		if (mUnion != null) {
			mUnion.exit(activity, dhsdkCallback);
		} else {
			dhsdkCallback.onDHSDKResult(3, 0,
					"exit game");
		}
	}

	@Override
	public void showFloat(Activity activity) {
		// The ball is shown only when the center is enabled, the SDK config reports a login, and
		// that login is not a quick visitor.
		if (showCenter() && DHPlatform.getInstance().getSDKCfg().isLogin()
				&& !isPureGuestLogin()) {
			FloatBallManager.getInstance(activity).show(activity);
		}
	}

	/**
	 * Compares against the logintype that updateGuestLoginResult writes for guest logins.
	 */
	private boolean isPureGuestLogin() {
		return DHPlatform.getInstance().getSDKCfg().getLoginResult().logintype
				.equals("LoginType_Quick_Visitor");
	}

	@Override
	public void hideFloat(Activity activity) {
		if (showCenter()) {
			FloatBallManager.getInstance(activity).hide();
		}
	}

	@Override
	public void querySkus(Activity activity, ArrayList<String> skus,
			IDHSDKCallback callback) {
		// When mUnion is null nothing is sent to the callback; the same guard applies to the
		// forwarding methods below.
		if (mUnion != null) {
			mUnion.querySkus(activity, skus, callback);
		}
	}

	@Override
	public void setGameUserInfo(Activity activity, String type,
			DHPlatformGameUserInfo userInfo) {
		if (mUnion != null) {
			mUnion.setGameUserInfo(activity, type, userInfo);
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		if (mUnion != null) {
			mUnion.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		if (mUnion != null) {
			mUnion.onNewIntent(activity, intent);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mUnion != null) {
			mUnion.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onBackPressed(Activity activity) {
		if (mUnion != null) {
			mUnion.onBackPressed(activity);
		}
	}

	@Override
	public void onCreate(Activity activity) {
		if (mUnion != null) {
			mUnion.onCreate(activity);
		}
	}

	@Override
	public void onStart(Activity activity) {
		if (mUnion != null) {
			mUnion.onStart(activity);
		}
	}

	@Override
	public void onRestart(Activity activity) {
		if (mUnion != null) {
			mUnion.onRestart(activity);
		}
	}

	@Override
	public void onResume(Activity activity) {
		if (mUnion != null) {
			mUnion.onResume(activity);
		}
		// The ball is shown on resume and hidden in onPause, each after the union has handled the
		// event.
		showFloat(activity);
	}

	@Override
	public void onPause(Activity activity) {
		if (mUnion != null) {
			mUnion.onPause(activity);
		}
		hideFloat(activity);
	}

	@Override
	public void onStop(Activity activity) {
		if (mUnion != null) {
			mUnion.onStop(activity);
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		if (mUnion != null) {
			mUnion.onDestroy(activity);
		}

		// Clears the shared login result and resets the session state, so init must run again
		// before reuse; mMode and mDeviceId keep their values.
		if (mLoginResult != null) {
			mLoginResult.clear();
		}
		mLoginResult = null;
		isLogout = false;
		mActivity = null;
		mDhsdkCallback = null;
		mUnion = null;
	}

	@Override
	public Activity getActivity() {
		return mActivity;
	}

	@Override
	public IDHSDKCallback getDHSDKCallback() {
		return mDhsdkCallback;
	}
}
