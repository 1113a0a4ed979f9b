/*
 * Drives account login and order requests against the platform server over HTTP POST and reports
 * the outcome to caller callbacks. Login resolves a channel id and saves it through ChannelUtils.
 * It then posts the last CP data together with config values, and on a result of 1 fills the
 * single static DHPlatformLoginResult. The pay entry points build a DHTransData and send it
 * through postOrder. Each failure decrements data.retryCount and reposts the same data on a
 * background thread after a delay. Depending on the entry point, successful orders are also
 * written to OrderStore, with a locally built id as a fallback for SDK orders.
 */
package com.dh.platform.channel;

import android.content.Context;
import android.os.Bundle;

import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.framework.widget.DHLoadingDialog;
import com.dh.log.DHLogAgent;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.callback.LoginCallback;
import com.dh.platform.callback.OrderResultCallback;
import com.dh.platform.callback.PayCallback;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.entities.DHPlatformOrderResult;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.entities.DHTransData;
import com.dh.platform.utils.ChannelUtils;
import com.dh.platform.utils.OrderStore;
import com.dh.server.DHUrl;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformManager {
	/**
	 * Static, so every PlatformManager instance sees the same login state. parseLoginResult
	 * rewrites this object in place rather than replacing it, and getLoginResult hands out this
	 * same object.
	 */
	private static final DHPlatformLoginResult loginResult = new DHPlatformLoginResult();
	/**
	 * Set from the CP JSON by loginWithChannel and read by requestLogin. A direct requestLogin
	 * call posts whatever value was set last, which is "" before any login or after clearLogin.
	 */
	public String cpData = "";

	/**
	 * 配置是否初始化
	 * @return True 配置已经初始化
	 */
	private boolean isConfigInit(Context context) {
		return DHFramework.getInstance().getConf(context).isInit();
	}

	private Bundle getConfigData(Context context){
		return DHFramework.getInstance().getConf(context).DATA;
	}
	/**
	 * 获取与当前账号相关的登录信息
	 *
	 * @return 登录结果
	 */
	public DHPlatformLoginResult getLoginResult() {
		return loginResult;
	}

	/**
	 * 是否登录
	 */
	public boolean isLogin() {
		return loginResult.isLogin();
	}

	/**
	 * 清除当前登录记录
	 */
	public void clearLogin() {
		// Resets both the shared login object and the CP data, so a later direct requestLogin
		// posts an empty cpdata.
		cpData = "";
		loginResult.clear();
	}

	/**
	 * 启动登录操作
	 *
	 * @param context       上下文
	 * @param data          {@code CP} 请求参数
	 * @param loginCallback 登录结果回调
	 */
	public void login(Context context, JsonObject data, LoginCallback loginCallback) {
		// An id of -1 and an empty URL make loginWithChannel fall back to the configured channel
		// and the default login address.
		loginWithChannel(context, -1, "", data, loginCallback);
	}

	/**
	 * 启动登录操作
	 *
	 * @param context       上下文
	 * @param channelId     渠道号
	 * @param loginurl      登录请求Url地址
	 * @param data          {@code CP} 请求参数
	 * @param loginCallback 登录结果回调
	 */
	public void loginWithChannel(Context context,
								 int channelId,
								 String loginurl,
								 JsonObject data,
								 LoginCallback loginCallback) {
		if (!isConfigInit(context)) {
			loginCallback.onFailed(-1, "init params fail");
			return;
		}
		// A null data throws inside this try; the error is logged, cpData keeps its previous
		// value, and login continues.
		try {
			cpData = data.toString();
		} catch (Exception e) {
			new DHException(e).log();
		}
		// -1 means no explicit channel, as passed by login(), so the configured dh_channelId is
		// used.
		if (channelId == -1) {
			channelId = getConfigData(context).getInt("dh_channelId");
		}

		// Saved before the request so that later pay calls passing -1 can read the id back through
		// ChannelUtils.getChannelId.
		ChannelUtils.saveChannelId(context, channelId);

		String channel = getConfigData(context).getString("dh_channelName");
		// When the configured channel name is "dhunion", no request is made and the shared login
		// object is returned as it stands, which may still be empty.
		boolean ignoreChannel = "dhunion".equals(channel);
		if (ignoreChannel) {
			loginCallback.onResult(loginResult);
		} else {
			requestLogin(context, channelId, loginurl, loginCallback);
		}
	}

	/**
	 * Posts the login check and, on a result of 1, updates the shared login object, saves it as
	 * JSON through ChannelUtils and reports it. Any other reply reaches onFailed with code -1 and
	 * the raw body. A null callback is tolerated.
	 */
	public void requestLogin(Context context,int channelId,String loginurl,LoginCallback loginCallback){
		int appId = getConfigData(context).getInt("dh_appId");
		boolean isDebug = getConfigData(context).getBoolean("dh_eng");
		String inviteCode = getConfigData(context).getString("dh_regCode", "");
		int resolvedChannelId = channelId;
		// Repeated here because requestLogin is public and can be called without loginWithChannel
		// having resolved the id first.
		if (channelId == -1) {
			resolvedChannelId = getConfigData(context).getInt("dh_channelId");
		}

		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("cpdata", cpData);
		params.put("appid", appId + "");
		params.put("channel", resolvedChannelId + "");
		params.put("isdebug", isDebug + "");
		params.put("invitecode", inviteCode);

		// An empty login URL falls back to the default login check address.
		String url = loginurl;
		if (DHTextUtils.isEmpty(url)) {
			url = DHUrl.loginCheckUrl(context);
		}

		DHLogAgent.getInstance().onEvent(context, "Event_Login", "", params.toString());
		DHHttpUtils.post(context, url, params, new DHHttpCallBack<String>(context) {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d(t);
				if (parseLoginResult(t)) {
					ChannelUtils.saveLoginResult(context, DHJsonUtils.toJson(loginResult));
					if (loginCallback != null) {
						loginCallback.onResult(loginResult);
					}
				} else {
					if (loginCallback != null) {
						loginCallback.onFailed(-1, t);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Transport failures show a connection message and report -1 to the callback, not
				// errorNo.
				DHUIHelper.showConnectionFailed(context, strMsg);
				if (loginCallback != null) {
					loginCallback.onFailed(-1, strMsg);
				}
			}
		});
	}
	/**
	 * Returns true only when the reply parses and its result field is 1. A missing result throws
	 * JSONException and yields false. The shared object is cleared only on success, so a failed
	 * reply keeps the previous login.
	 */
	private boolean parseLoginResult(String t) {
		boolean flag = false;
		try {
			JSONObject jobj = new JSONObject(t);
			int result = jobj.getInt("result");
			if (result == 1) {
				String accountid = jobj.optString("uid", "");
				String account = jobj.optString("uname", "");
				String loginType = jobj.optString("logintype", "");

				String token = jobj.optString("token", "");
				String sign = jobj.optString("sign", "");
				String memo = jobj.optString("memo", "");
				// timestamp is always stored as an empty string.
				String timestamp = "";
				Log.d("memo:" + memo);

				loginResult.clear();
				loginResult.logintype = loginType;
				loginResult.token = token;
				loginResult.sign = sign;
				loginResult.memo = memo;
				loginResult.timestamp = timestamp;

				// A visitor login stores uname in mobileinfo and uid in guestid, leaving accountid
				// and account as the clear left them. Any other login type stores them as
				// accountid and account.
				if (loginType.equals("LoginType_Quick_Visitor")) {
					loginResult.mobileinfo = account;
					loginResult.guestid = accountid;
				} else {
					loginResult.accountid = accountid;
					loginResult.account = account;
				}

				flag = true;
			}
		} catch (JSONException e) {
			new DHException(e).log();
			flag = false;
		}
		return flag;
	}


	/**
	 * 构建 {@link DHTransData} 对象
	 * @param context 上下文
	 * @param channelId 渠道号
	 * @param payurl 支付Url
	 * @param dhsdkPayInfo 支付数据
	 */
	private DHTransData buildTransData(final Context context,int channelId,String payurl,DHPlatformPayInfo dhsdkPayInfo){
		// Copies the pay info into a new DHTransData and fills in defaults: an empty URL becomes
		// the request-order URL, and a channel of -1 becomes the id saved at login.
		if (DHTextUtils.isEmpty(payurl)) {
			payurl = DHUrl.getRequestOrderUrl(context);
		}
		if (channelId == -1) {
			channelId = ChannelUtils.getChannelId(context);
		}

		int gameid = getConfigData(context).getInt("dh_appId");
		int areaId = dhsdkPayInfo.getAreaId();
		String uid = dhsdkPayInfo.getUid();
		int roleId = dhsdkPayInfo.getRoleId();
		String proid = dhsdkPayInfo.getProId();
		int pronum = dhsdkPayInfo.getProNum();
		int price = dhsdkPayInfo.getPrice();
		final DHTransData data = new DHTransData();
		data.setGameid(gameid + "");
		data.setAreaid(areaId + "");
		data.setUserid(uid);
		data.setUsername(dhsdkPayInfo.getUname());
		data.setRoleid(roleId + "");
		data.setProid(proid + "");
		data.setProname(dhsdkPayInfo.getProName());
		data.setPronum(pronum + "");
		data.setPrice(price + "");
		data.setChannel(channelId + "");
		data.setMemo(dhsdkPayInfo.getMemo());
		data.setSdkmemo(dhsdkPayInfo.getSdk_memo());
		data.setPayurl(payurl);
		// Each request starts with 3 retries. Because the callbacks decrement before checking,
		// this allows 4 posts in all: retries run at counts 2, 1 and 0, and -1 ends the loop.
		data.retryCount = 3;
		data.currency = dhsdkPayInfo.getCurrency();
		data.remark = dhsdkPayInfo.getRemark();

		// A region of -1 defers to the dh_mode config value, which is 1 when absent. For example,
		// region -1 with no dh_mode gives 1, while region 2 stays 2.
		int region = dhsdkPayInfo.getRegion();
		int modeRegion = DHFramework.getInstance().getConf(context).DATA.getInt("dh_mode", 1);
		data.region = region == -1 ? modeRegion : region;

		Log.d("request order:" + data.toString());


		return data;
	}

	/**
	 * 启动支付操作
	 * @param context 上下文
	 * @param dhsdkPayInfo 支付数据
	 * @param orderCallback 支付结果回调
	 */
	public void pay(Context context, final DHPlatformPayInfo dhsdkPayInfo, final PayCallback orderCallback) {
		payWithChannel(context, -1, "", dhsdkPayInfo, orderCallback);
	}
	/**
	 * 启动支付操作
	 * @param context 上下文
	 * @param channelId 渠道号
	 * @param url 支付Url地址
	 * @param dhsdkPayInfo  支付数据
	 * @param orderCallback  支付结果回调
	 */
	public void payWithChannel(final Context context, int channelId, String url, final DHPlatformPayInfo dhsdkPayInfo, final PayCallback orderCallback) {
		// The loading dialog is shown before the openPay check, so the early return must dismiss
		// it. openPay defaults to true when missing.
		final DHLoadingDialog dialog = new DHLoadingDialog(context);
		dialog.showDialog();
		boolean isPayEnable = getConfigData(context).getBoolean("openPay", true);
		if (!isPayEnable) {
			dialog.dismissDialog();
			orderCallback.onFailed(-1, "充值系统已关闭");
			return;
		}
		final DHTransData data=buildTransData(context,channelId,url,dhsdkPayInfo);
		requestOrder(context,orderCallback,dialog,data);
	}

	/**
	 * Posts the request-order data. Success needs a non-empty dh_order, which is written into data
	 * before the callback runs, and nothing is stored locally.
	 */
	public void requestOrder(final Context context,final PayCallback orderCallback,final DHLoadingDialog dialog,final DHTransData data){
		postOrder(context, data, true, false, new OrderResultCallback() {

					@Override
					public void onResult(DHPlatformOrderResult model) {
						String orderid = model.getDh_order();
						dialog.dismissDialog();
						// A reply with result 1 but an empty order id is still treated as a
						// failure here, without any retry.
						if (!DHTextUtils.isEmpty(orderid)) {
							data.dhorder = orderid;
							data.isSDKOrder = false;
							orderCallback.onResult(data);
						} else {
							DHUIHelper.ShowToast(context, DHResourceUtils.getString("dh_err_add_order", context));
							orderCallback.onFailed(-1, "add requested order db failed");
						}
					}

					@Override
					public void onFailed(int errorNo, String strMsg) {
						// data is shared by every attempt, so the counter carries across retries.
						// The same callback object is passed on, so its next failure decrements
						// the counter again.
						data.retryCount -= 1;
						if (data.retryCount >= 0) {
							retryAfterDelay(context, data, true, false,this);
						}else{
							DHUIHelper.showConnectionFailed(context, strMsg);
							dialog.dismissDialog();
							orderCallback.onFailed(errorNo, strMsg);
						}
					}
				});
	}

	/**
	 * 请求订单并写入本地订单记录
	 * @param context 上下文
	 * @param dhsdkPayInfo 支付数据
	 * @param orderCallback 请求订单结果回调
	 */
	public void payOrder(Context context, final DHPlatformPayInfo dhsdkPayInfo, final PayCallback orderCallback) {
		payOrderWithChannel(context, -1, "", dhsdkPayInfo, orderCallback);
	}
	/**
	 * Same setup as payWithChannel; then the isCP config flag, false by default, picks the submit
	 * path. Both paths record the order in OrderStore.
	 */
	public void payOrderWithChannel(final Context context, int channelId,
									String payurl, final DHPlatformPayInfo dhsdkPayInfo,
									final PayCallback orderCallback) {
		final DHLoadingDialog dialog = new DHLoadingDialog(context);
		dialog.showDialog();
		boolean isPayEnable = getConfigData(context).getBoolean("openPay", true);
		if (!isPayEnable) {
			dialog.dismissDialog();
			orderCallback.onFailed(-1, "充值系统已关闭");
			return;
		}

		final DHTransData data=buildTransData(context,channelId,payurl,dhsdkPayInfo);
		boolean isCP = getConfigData(context).getBoolean("isCP", false);
		if (isCP) {
			submitCpOrder(context, orderCallback, dialog, data);
			return;
		}else{
			submitSdkOrder(context, orderCallback, dialog, data);
		}
	}
	/**
	 * CP path: the order succeeds only when the server returns a dh_order and the local insert
	 * returns a positive row id. Otherwise addrow stays 0, and the call fails with a toast.
	 */
	private void submitCpOrder(final Context context,final PayCallback orderCallback,final DHLoadingDialog dialog,final DHTransData data){
		postOrder(context, data, true, false, new OrderResultCallback() {
					@Override
					public void onResult(DHPlatformOrderResult model) {
						String orderid = model.getDh_order();
						long addrow=0;
						if (!DHTextUtils.isEmpty(orderid)) {
							data.dhorder = orderid;
							data.isSDKOrder = false;		
							addrow = OrderStore.getInstance(context).addOrder(data);
						}
						dialog.dismissDialog();
						if (addrow > 0) {
							orderCallback.onResult(data);
						} else {
							DHUIHelper.ShowToast(context, DHResourceUtils.getString("dh_err_add_order", context));
							orderCallback.onFailed(-1, "add requested order db failed");
						}
					}

					@Override
					public void onFailed(int errorNo, String strMsg) {
						data.retryCount -=1;
						if (data.retryCount>=0) {
							retryAfterDelay(context, data, true, false, this);
						}else{
							DHUIHelper.showConnectionFailed(context, strMsg);
							dialog.dismissDialog();
							orderCallback.onFailed(errorNo, strMsg);
						}
					}
				});
	}
	/**
	 * SDK path: a missing dh_order is replaced by a locally built id flagged isSDKOrder. The same
	 * fallback is stored after all retries fail, so the caller gets onResult whenever the local
	 * insert succeeds.
	 */
	private void submitSdkOrder(final Context context,final PayCallback orderCallback,final DHLoadingDialog dialog,final DHTransData data){
		postOrder(context, data, true, false, new OrderResultCallback() {
					@Override
					public void onResult(DHPlatformOrderResult model) {
						long addrow=0;
						String orderid = model.getDh_order();
						if (!DHTextUtils.isEmpty(orderid)) {
							data.dhorder = orderid;
							data.isSDKOrder = false;		
						}else{
							data.dhorder = buildOrderId(context, data);
							data.isSDKOrder =true;
						}
						addrow = OrderStore.getInstance(context).addOrder(data);
						dialog.dismissDialog();
						if (addrow > 0) {
							orderCallback.onResult(data);
						} else {
							orderCallback.onFailed(-1, "add requested order db failed");
						}
					}

					@Override
					public void onFailed(int errorNo, String strMsg) {
						data.retryCount -=1;
						if (data.retryCount>=0) {
							retryAfterDelay(context, data, true, false, this);
						}else{
							// Final failure: the order is still kept locally under a built id, and
							// the network error is reported only if that insert also fails.
							long addrow=0;
							data.dhorder = buildOrderId(context, data);
							data.isSDKOrder =true;
							addrow = OrderStore.getInstance(context).addOrder(data);
							if (addrow > 0) {
								dialog.dismissDialog();
								orderCallback.onResult(data);
							}else{
								DHUIHelper.showConnectionFailed(context, strMsg);
								dialog.dismissDialog();
								orderCallback.onFailed(errorNo, strMsg);
							}
						}
					}
				});
	}
	/**
	 * Builds userid_price_channel_ followed by the device MD5 and the current milliseconds with no
	 * separator, for example "u1_600_3_" + md5 + millis. If that exceeds 230 characters, the MD5
	 * is dropped, leaving userid_price_channel_millis.
	 */
	private String buildOrderId(final Context context,final DHTransData data){
		String orderid = data.getUserid() + "_" + data.getPrice() + "_"
				+ data.getChannel() + "_" + DHDeviceUtils.getDeviceMD5(context) + System.currentTimeMillis();
		if (orderid.length()>230) {
			orderid = data.getUserid() + "_" + data.getPrice() + "_"
					+ data.getChannel() + "_" + System.currentTimeMillis();
		}
		return orderid;
	}
	/**
	 * 验证订单
	 * @param context 上下文
	 * @param data 请求订单数据 {@link DHTransData}
	 * @param orderCallback 请求订单结果回调
	 */
	public void verifyOrder(final Context context, final DHTransData data,
			final OrderResultCallback orderCallback) {
		// Repoints data at the order URL and resets retryCount to 3, changing the caller's object.
		// It then posts the server data form rather than the request-order form.
		final DHLoadingDialog dialog = new DHLoadingDialog(context);
		dialog.showDialog();
		data.setPayurl(DHUrl.getOrderUrl(context));
		data.retryCount =3;
		Log.d("verify order:" + data.toString());
		postOrder(context, data, false, false, new OrderResultCallback() {
					@Override
					public void onResult(DHPlatformOrderResult model) {
						dialog.dismissDialog();
						orderCallback.onResult(model);
					}

					@Override
					public void onFailed(int errorNo, String strMsg) {
						data.retryCount -= 1;
						if (data.retryCount >= 0) {
							retryAfterDelay(context, data, false, false,this);							
						}else{
							DHUIHelper.showConnectionFailed(context.getApplicationContext(), strMsg);
							dialog.dismissDialog();
							orderCallback.onFailed(errorNo, strMsg);
						}
					}
				});
	}
	/**
	 * 验证订单进行重试操作
	 * @param context 上下文
	 * @param data 请求订单数据 {@link DHTransData}
	 * @param orderCallback 请求订单结果回调
	 */
	public void verifyOrderWithRetry(final Context context,final DHTransData data,
			final OrderResultCallback orderCallback) {
		// Variant without a dialog: 10 retries 4000 ms apart, so up to 11 posts over at least 40
		// seconds before onFailed is called.
		data.setPayurl(DHUrl.getOrderUrl(context));
		data.retryCount = 10;
		postOrder(context, data, false, false, new OrderResultCallback() {

					@Override
					public void onResult(DHPlatformOrderResult model) {
						orderCallback.onResult(model);
					}

					@Override
					public void onFailed(int errorNo, String strMsg) {
						data.retryCount -= 1;
						if (data.retryCount >= 0) {
							retryAfterDelayMs(context, data, 4000L, this);
						} else {
							orderCallback.onFailed(errorNo, strMsg);
						}
					}
				});
	}

	/**
	 * 发起支付操作
	 * @param context 上下文
	 * @param dhsdkPayInfo 支付数据
	 * @param orderCallback 请求订单结果信息回调
	 */
	public void payWithOrderResult(final Context context, final DHPlatformPayInfo dhsdkPayInfo,
			final OrderResultCallback orderCallback) {
		payWithOrderResultChannel(context, -1, "", dhsdkPayInfo, orderCallback);
	}
	/**
	 * 发起支付操作，并返回订单结果信息
	 * @param context 上下文
	 * @param channelId  渠道 ID
	 * @param payurl 支付请求地址
	 * @param dhsdkPayInfo 支付数据
	 * @param orderCallback 请求订单结果回调
	 */
	public void payWithOrderResultChannel(final Context context, int channelId,
										  String payurl, final DHPlatformPayInfo dhsdkPayInfo,
										  final OrderResultCallback orderCallback) {
		// Unlike the other pay paths, this one checks that the config is initialised first, before
		// any dialog is shown.
		if (!isConfigInit(context)) {
			orderCallback.onFailed(-1, "init params fail");
			return;
		}
		final DHLoadingDialog dialog = new DHLoadingDialog(context);
		dialog.showDialog();
		boolean isPayEnable = getConfigData(context).getBoolean("openPay", true);
		if (!isPayEnable) {
			dialog.dismissDialog();
			orderCallback.onFailed(-1, "充值系统已关闭");
			return;
		}

		// Defaults to the order URL, not the request-order URL that buildTransData uses.
		if (DHTextUtils.isEmpty(payurl)) {
			payurl = DHUrl.getOrderUrl(context);
		}

		int gameid = getConfigData(context).getInt("dh_appId");
		int areaId = dhsdkPayInfo.getAreaId();
		String uid = dhsdkPayInfo.getUid();
		int roleId = dhsdkPayInfo.getRoleId();
		String proid = dhsdkPayInfo.getProId();
		int pronum = dhsdkPayInfo.getProNum();
		int price = dhsdkPayInfo.getPrice();

		if (channelId == -1) {
			channelId = ChannelUtils.getChannelId(context);
		}

		final DHTransData data = new DHTransData();
		data.setGameid(gameid + "");
		data.setAreaid(areaId + "");
		data.setUserid(uid);
		data.setUsername(dhsdkPayInfo.getUname());
		data.setRoleid(roleId + "");
		data.setProid(proid + "");
		data.setProname(dhsdkPayInfo.getProName());
		data.setPronum(pronum + "");
		data.setPrice(price + "");
		data.setChannel(channelId + "");
		data.setMemo(dhsdkPayInfo.getMemo());
		data.setSdkmemo(dhsdkPayInfo.getSdk_memo());
		data.setPayurl(payurl);

		// The transaction is saved before posting. Its id is kept only when the insert returns a
		// positive row, and the record is deleted on success, so a request that fails every retry
		// stays in the store.
		OrderStore store = OrderStore.getInstance(context);
		long id = store.addTrans(data);
		if (id > 0) {
			data.setId(id);
		}
		data.retryCount = 3;

		Log.d("add current trans, " + data);

		postOrder(context, data, false, false, new OrderResultCallback() {
					@Override
					public void onResult(DHPlatformOrderResult model) {
						OrderStore store = OrderStore.getInstance(context);
						store.deleteTrans(data.getId());
						Log.d("del current trans, " + data);
						dialog.dismissDialog();
						orderCallback.onResult(model);
					}

					@Override
					public void onFailed(int errorNo, String strMsg) {
						data.retryCount -= 1;
						if (data.retryCount >= 0) {
							retryAfterDelay(context, data, false, false,this);
						}else{
							DHUIHelper.showConnectionFailed(context, strMsg);
							dialog.dismissDialog();
							orderCallback.onFailed(errorNo, strMsg);
						}
					}
				});

	}

	/**
	 * Sleeps a fixed 1000 ms on the transaction thread supplied by DHPlatform, then reposts the
	 * same data through postOrder with the same callback. If the sleep is interrupted it only
	 * logs, and the callback is not called again.
	 */
	private void retryAfterDelay(final Context context, final DHTransData data,final boolean isRequestOrder,
			final boolean isShowDialog,final OrderResultCallback orderCallback) {
		long delay = 1000;

		DHPlatform.getInstance().executeTransThread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delay);
					Log.d("retry current trans, delay: " + delay + "ms, " + data);
					postOrder(context, data, isRequestOrder, isShowDialog, orderCallback);
				} catch (InterruptedException e) {
					Log.e("interrupt upload, delay: " + delay + "ms, " + data);
				}
			}
		});
	}

	/**
	 * Same as retryAfterDelay, but with a caller-chosen delay; it always posts the server data
	 * form without a dialog.
	 */
	private void retryAfterDelayMs(final Context context, final DHTransData data, final long delay, final OrderResultCallback callback) {
		// executor submit
		DHPlatform.getInstance().executeTransThread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delay);
					Log.d("tryUpload, sleep: " + delay + "ms, " + data);
					postOrder(context, data, false, false, callback);
				} catch (InterruptedException e) {
					Log.e("interrupt upload, delay:" + delay + "ms, " + data);
				}
			}
		});
	}


	/**
	 * 提交订单请求
	 * @param context 上下文
	 * @param data 数据
	 * @param isRequestOrder 是否是请求订单
	 * @param isShowDialog 是否显示 Dialog
	 * @param orderCallback 订单结果回调
	 */
	public void postOrder(final Context context, final DHTransData data,boolean isRequestOrder, boolean isShowDialog, final OrderResultCallback orderCallback) {
		// isRequestOrder selects the request-order field set; otherwise the server data set is
		// posted.
		final ConcurrentHashMap<String, String> postData;
		if(isRequestOrder){
			postData=data.getRequestOrderData();
		}else {
			postData=data.getServerData();
		}

		DHLogAgent.getInstance().onEvent(context, "Event_Pay", "requestorder:"+isRequestOrder, postData.toString(),
				data.getUserid(), data.getAreaid(), data.getRoleid());

		DHHttpUtils.post(context, data.getPayurl(), postData, new DHHttpCallBack<String>(context, isShowDialog) {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Log.d("result : " + t);
						Gson gson = new Gson();
						try {
							DHPlatformOrderResult orderResult = gson.fromJson(t, DHPlatformOrderResult.class);
							// Stays -1 when Gson returns null, for example for an empty body, so
							// that reply goes to onFailed.
							int result = -1;
							if (orderResult != null) {
								result = orderResult.getResult();
							}
							if (orderCallback != null) {
								// Only result 1 counts as success. Any other code goes to onFailed
								// with the raw body, and every caller's onFailed retries it just
								// like a network error.
								if (result == 1) {
									orderCallback.onResult(orderResult);
								} else {
									orderCallback.onFailed(result, t);
								}
							}
						} catch (JsonSyntaxException e) {
							new DHException().log();
							if (orderCallback != null) {
								orderCallback.onFailed(-1, e.getLocalizedMessage());
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Transport errors pass through the HTTP layer's errorNo and message
						// unchanged.
						if (orderCallback != null) {
							orderCallback.onFailed(errorNo, strMsg);
						}
					}
				});
	}


}
