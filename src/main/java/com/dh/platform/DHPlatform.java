/*
 * Singleton facade that routes each game-side SDK call to a channel-specific IDHPlatformUnion,
 * chosen by the configured "dh_channelName" and created lazily on first use. Most entry points
 * first run checkReady, which checks the configuration and loads the union, and on failure reports
 * status 1 to the caller's callback. Calls are then posted to the UI thread. The login, link and
 * logout wrappers save or clear stored login data, strip "accountview" from successful login
 * payloads and log failure events before passing the result on. init starts a query-and-consume
 * service once and creates the shared thread pool that executeTransThread uses, and exit resets
 * both.
 */
package com.dh.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.dh.DHSDKConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.log.DHLogAgent;
import com.dh.logsdk.log.Log;
import com.dh.platform.channel.ChannelConstants;
import com.dh.platform.channel.PlatformManager;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.status.StatusMessages;
import com.dh.platform.utils.ChannelUtils;
import com.dh.platform.utils.DHTransService;
import com.dh.plugin.base.platform.DHBasePlatform;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * SDK插件管理类
 */
public class DHPlatform extends DHBasePlatform { // 如果插件合法，就正常执行插件，否则给出错误返回
    /**
     * Created eagerly and the constructor is private, so getInstance always returns this one
     * object.
     */
    private static DHPlatform instance = new DHPlatform();
    /**
     * SDK渠道配置管理类
     */
    private PlatformManager sdkConfig = new PlatformManager();

    /**
     * Set once by loadUnion and never replaced. openUserCenter, showFloat and hideFloat use it
     * without checkReady, so they depend on an earlier checked call having loaded it.
     */
    private IDHPlatformUnion platformUnion;

    /**
     * Static flag that stops repeated init calls from restarting the consume service. Only exit
     * clears it.
     */
    private static boolean consumeStarted = false;

    /**
     * Created lazily by init and set back to null by releaseTransThreadPool. While it is null,
     * executeTransThread drops its tasks.
     */
    private static ExecutorService transThreadPool = null;

    private DHPlatform() {
    }

    public static DHPlatform getInstance() {
        return instance;
    }

    public PlatformManager getSDKCfg() {
        return sdkConfig;
    }

    @Override
    public void initApplication(Application context) {
        // Uses request code 0 with no callback, so a channel that fails to load is skipped here
        // without any notice.
        if (checkReady(context, 0, null)) {
            platformUnion.initApplication(context);
        }
    }

    @Override
    public void setGameUserInfo(Activity activity, String type, String gameUserInfo) {
        Log.d("gameUserInfo: " + gameUserInfo);
        if (checkReady(activity, 0, null)) {
            // A null result from the JSON parse, for example from malformed input, is logged and
            // never reaches the union.
            DHPlatformGameUserInfo dhPlatformGameUserInfo = DHJsonUtils.fromJson(gameUserInfo, DHPlatformGameUserInfo.class);
            if (dhPlatformGameUserInfo == null) {
                Log.e("gameUserInfo不能为空");
            } else {
                platformUnion.setGameUserInfo(activity, type, dhPlatformGameUserInfo);
            }
        }
    }

    /**
     * 初始化SDK
     */
    @Override
    public void init(final Activity activity, final IDHSDKCallback callback) {
        // 检测渠道是否正常
        if (!checkReady(activity, 0, callback)) {
            return;
        }
        Log.d("isStartConsume:" + consumeStarted);
        // The flag becomes true even when startService throws below. A failed start is therefore
        // not retried until exit resets the flag.
        if (!consumeStarted) {
            // The pool is created before the service starts, so executeTransThread has a live pool
            // from this point until exit.
            if (transThreadPool == null) {
                transThreadPool = Executors.newCachedThreadPool();
            }
            try {
                Intent i = new Intent(activity, DHTransService.class);
                i.setAction(DHTransService.ACTION_QUERY_AND_CONSUME);
                activity.startService(i);
            } catch (Exception e) {
                // A failed service start is only logged. It is not reported to the callback, and
                // channel init still goes ahead.
                new DHException(e).log();
            }
            consumeStarted = true;
        }
        // Channel init runs later on the UI thread, so this method returns before the callback
        // fires.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                platformUnion.init(activity, callback);
            }
        });
    }

    /**
     * Reads the configuration again on every call and reports two distinct failures under the
     * caller's request code: "init params fail" for a missing config or channel name, and
     * failPlatformInit when the union cannot be loaded. Returns true only when the config is
     * initialised, a channel name is present, and the loaded union's class name contains that
     * channel name.
     */
    private boolean checkReady(Context context, int requestCode, IDHSDKCallback callback) {
        DHFramework.DHConfig config = DHFramework.getInstance().getConf(context);
        // 获取渠道
        String channelName = config.DATA.getString("dh_channelName");
        if (!isConfigValid(config, channelName)) {
            if (callback != null) {
                callback.onDHSDKResult(requestCode, 1, "init params fail");
            }
            return false;
        }
        if (!loadUnion(channelName)) {
            if (callback != null) {
                callback.onDHSDKResult(requestCode, 1, StatusMessages.failPlatformInit);
            }
            return false;
        }
        return true;
    }


    /**
     * Creates the union only while the field is null, so a creation that returned null is retried
     * on the next call. A union whose class name lacks the channel name stays cached, and every
     * later check returns false. For example, channel "abc" matches a class named x.abc.Union but
     * does not match x.def.Union.
     */
    private boolean loadUnion(String channelName) {
        if (platformUnion == null) {
            platformUnion = ChannelUtils.createPlatformUnion(channelName);
        }
        // 渠道实现类的类名需包含渠道名
        if (platformUnion != null) {
            if (platformUnion.getClass().getName().contains(channelName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查渠道配置
     */
    private boolean isConfigValid(DHFramework.DHConfig config, String channelName) {
        // Fails when the framework config has not been initialised or no channel name is set.
        if (!config.isInit() || DHTextUtils.isEmpty(channelName)) {
            return false;
        }
        return true;
    }

    /**
     * 登录
     */
    @Override
    public void login(final Activity activity, final IDHSDKCallback dhsdkCallback) {
        // 检测渠道是否可用
        if (!checkReady(activity, DHSDKConst.REQ_LOGIN, dhsdkCallback)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                platformUnion.login(activity, new IDHSDKCallback() {
                    @Override
                    public void onDHSDKResult(int requestCode, int statusCode, String rawData) {
                        // Only results tagged REQ_LOGIN are examined. Any other request code is
                        // passed through unchanged.
                        if (requestCode == DHSDKConst.REQ_LOGIN) {
                            if (statusCode != 0) {
                                // The channel name is read again from config here, only to label
                                // the failure event.
                                String channelName = DHFramework.getInstance().getConf(activity).DATA
                                        .getString("dh_channelName");
                                DHLogAgent.getInstance().onEvent(activity, "Event_Login",
                                        "channel:" + channelName, "fail:" + rawData);
                            } else {
                                JSONObject jsonData = DHJsonUtils.fromJson(rawData);
                                if (jsonData != null) {
                                    // On success the "accountview" field is removed before the
                                    // game sees the payload. If rawData does not parse as JSON, it
                                    // is forwarded unchanged.
                                    jsonData.remove("accountview");
                                    rawData = jsonData.toString();
                                }
                            }
                        }
                        if (dhsdkCallback != null) {
                            dhsdkCallback.onDHSDKResult(requestCode, statusCode, rawData.toString());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void login(final Activity activity, final String channel, final IDHSDKCallback dhsdkCallback) {
        // 检测渠道是否可用
        if (!checkReady(activity, DHSDKConst.REQ_LOGIN, dhsdkCallback)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                platformUnion.login(activity, channel, new IDHSDKCallback() {
                    @Override
                    public void onDHSDKResult(int requestCode, int statusCode, String rawData) {
                        if (requestCode == DHSDKConst.REQ_LOGIN) {
                            if (statusCode == 0) {
                                // Unlike the one-argument login, this path saves the login data
                                // before stripping. Strings are immutable, so the stored copy
                                // still contains "accountview".
                                ChannelUtils.saveLoginData(activity, rawData);
                                JSONObject jsonData = DHJsonUtils.fromJson(rawData);
                                if (jsonData != null) {
                                    jsonData.remove("accountview");
                                    rawData = jsonData.toString();
                                }
                            } else {
                                DHLogAgent.getInstance().onEvent(activity, "Event_Login",
                                        "sso channel:" + channel, "fail:" + rawData);
                            }
                        }
                        dhsdkCallback.onDHSDKResult(requestCode, statusCode, rawData);
                    }
                });
            }
        });
    }

    @Override
    public void logout(final Activity activity, final IDHSDKCallback dhsdkCallback) {
        // 检测渠道是否可用
        if (!checkReady(activity, 4, dhsdkCallback)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                platformUnion.logout(activity, new IDHSDKCallback() {
                    @Override
                    public void onDHSDKResult(int requestCode, int statusCode, String rawData) {
                        if (requestCode == 4) {
                            if (statusCode == 0) {
                                // Stores an empty string on successful logout, which erases the
                                // saved login data.
                                ChannelUtils.saveLoginData(activity, "");
                            }
                        }
                        dhsdkCallback.onDHSDKResult(requestCode, statusCode, rawData);
                    }
                });
            }
        });

    }

    /**
     * 清除登录记录
     */
    @Override
    public boolean clearLogin(final Activity activity) {
        Log.d("clearLogin");
        // Works on stored data only and needs no loaded channel, so checkReady is skipped.
        return ChannelUtils.clearLoginData(activity);
    }

    @Override
    public void realNameAuth(final Activity activity, final IDHSDKCallback callback) {
        Log.d("realNameAuth");
        if (!checkReady(activity, DHSDKConst.REQ_ADDICT, callback)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                platformUnion.realNameAuth(activity, callback);
            }
        });
    }

    @Override
    public void link(final Activity activity, final String channel, final IDHSDKCallback callback) {
        Log.d("link");
        if (!checkReady(activity, DHSDKConst.REQ_LINK, callback)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                platformUnion.link(activity, channel, new IDHSDKCallback() {
                    @Override
                    public void onDHSDKResult(int requestCode, int statusCode, String rawData) {
                        if (requestCode == DHSDKConst.REQ_LINK) {
                            if (statusCode == 0) {
                                // A successful account link replaces the stored login data with
                                // the linked account's payload.
                                ChannelUtils.saveLoginData(activity, rawData);
                            } else {
                                DHLogAgent.getInstance().onEvent(activity, "Event_Login",
                                        "link channel:" + channel, "fail:" + rawData);
                            }
                        }
                        callback.onDHSDKResult(requestCode, statusCode, rawData);
                    }
                });
            }
        });
    }

    @Override
    public void queryLinkedInfo(final Activity activity, final IDHSDKCallback callback) {
        Log.d("queryLinkedInfo");
        if (!checkReady(activity, DHSDKConst.REQ_LINK_INFO, callback)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The caller's callback goes straight to the union with no wrapping, so nothing is
                // saved or logged here.
                platformUnion.queryLinkedInfo(activity, callback);
            }
        });

    }

    @Override
    public void link(final Activity activity, final IDHSDKCallback callback) {
        Log.d("link");
        if (!checkReady(activity, DHSDKConst.REQ_LINK, callback)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                platformUnion.link(activity, new IDHSDKCallback() {
                    @Override
                    public void onDHSDKResult(int requestCode, int statusCode, String rawData) {
                        if (requestCode == DHSDKConst.REQ_LINK) {
                            if (statusCode == 0) {
                                ChannelUtils.saveLoginData(activity, rawData);
                            } else {
                                DHLogAgent.getInstance().onEvent(activity, "Event_Login", "link",
                                        "fail:" + rawData);
                            }
                        }
                        callback.onDHSDKResult(requestCode, statusCode, rawData);
                    }
                });
            }
        });
    }

    @Override
    public void openUserCenter(final Activity activity) {
        Log.d("openUserCenter");
        // No readiness check is made, so the union must already be loaded by an earlier checked
        // call such as init.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                platformUnion.openUserCenter(activity);
            }
        });
    }

    @Override
    public void showFloat(final Activity activity) {
        Log.d("showFloat");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                platformUnion.showFloat(activity);
            }
        });
    }

    // call when need to hide float window
    @Override
    public void hideFloat(final Activity activity) {
        Log.d("hideFloat");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                platformUnion.hideFloat(activity);
            }
        });
    }

    @Override
    public void querySkus(final Activity activity, final ArrayList<String> skus, final IDHSDKCallback callback) {
        Log.d("querySkus:" + skus);
        if (!checkReady(activity, DHSDKConst.REQ_SKUS, callback)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                platformUnion.querySkus(activity, skus, new IDHSDKCallback() {
                    @Override
                    public void onDHSDKResult(int requestCode, int statusCode, String rawData) {
                        // The result is forwarded first. A failure is then logged together with
                        // the SKU list that was requested.
                        if (callback != null) {
                            callback.onDHSDKResult(requestCode, statusCode, rawData);
                        }
                        if (requestCode == DHSDKConst.REQ_SKUS && statusCode != 0) {
                            DHLogAgent.getInstance().onEvent(activity, "Event_Pay", "querySkus",
                                    "fail:" + rawData + ", raw list:" + skus);
                        }
                    }
                });
            }
        });
    }

    /**
     * 充值
     */
    @Override
    public void pay(final Activity activity, String payInfo, final IDHSDKCallback dhsdkCallback) {
        Log.d("payInfo: " + payInfo);
        if (!checkReady(activity, DHSDKConst.REQ_PAY, dhsdkCallback)) {
            return;
        }
        // Parsing and validation happen on the calling thread, so bad input is rejected
        // synchronously and never posted to the UI thread.
        final DHPlatformPayInfo dhPlatformPayInfo = DHJsonUtils.fromJson(payInfo, DHPlatformPayInfo.class);
        // Rejects a null parse, an empty uid or a price of zero or less. For example, a price of 0
        // returns status 1 with failPayInfo and the union is never called.
        if (dhPlatformPayInfo == null || DHTextUtils.isEmpty(dhPlatformPayInfo.getUid()) || dhPlatformPayInfo.getPrice() <= 0) {
            if (dhsdkCallback != null) {
                dhsdkCallback.onDHSDKResult(DHSDKConst.REQ_PAY, 1, StatusMessages.failPayInfo);
            }
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                platformUnion.pay(activity, dhPlatformPayInfo, new IDHSDKCallback() {
                    @Override
                    public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
                        if (dhsdkCallback != null) {
                            dhsdkCallback.onDHSDKResult(requestCode, resultCode, resultData);
                        }
                        if (requestCode == DHSDKConst.REQ_PAY && resultCode != 0) {
                            // Payment failure events are tagged with the login channel and login
                            // type taken from the stored login data, to help trace failures per
                            // account source.
                            int loginchannel = ChannelUtils.getLoginChannel(activity);
                            String type = new ChannelConstants.LoginChannel(
                                    ChannelUtils.getLoginType(activity)).getChannel();
                            DHLogAgent.getInstance().onEvent(activity, "Event_Pay",
                                    "login type:" + type + ", channel:" + loginchannel, "fail:" + resultData);
                        }
                    }
                });
            }
        });
    }

    /**
     * 退出
     */
    @Override
    public void exit(Activity activity, IDHSDKCallback dhsdkCallback) {
        // The flag and the pool are reset before checkReady runs, so shutdown happens even when
        // the channel fails to load. The next init then restarts the service and builds a new
        // pool.
        consumeStarted = false;
        releaseTransThreadPool();
        Log.d("shut down trans thread pool");
        if (!checkReady(activity, 3, dhsdkCallback)) {
            return;
        }
        Log.v("exit");
        // Unlike most calls, exit is passed to the union directly on the calling thread, not
        // posted to the UI thread.
        platformUnion.exit(activity, dhsdkCallback);
    }

    public void executeTransThread(Runnable cmd) {
        // Tasks are dropped silently when the pool is absent or terminated, for example after exit
        // and before the next init.
        if (transThreadPool != null && !transThreadPool.isTerminated()) {
            transThreadPool.execute(cmd);
        }
    }

    public void releaseTransThreadPool() {
        if (transThreadPool != null) {
            // shutdownNow interrupts running tasks and discards queued ones. Nulling the field
            // afterwards lets init create a fresh pool.
            transThreadPool.shutdownNow();
            transThreadPool = null;
        }
    }

    @Override
    public void onCreate(Activity activity) {
        // This and the other lifecycle hooks below report nothing on failure. They forward only
        // when the channel loads.
        if (checkReady(activity, 0, null)) {
            Log.v("onCreate");
            platformUnion.onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (checkReady(activity, 0, null)) {
            Log.v("onStart");
            platformUnion.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (checkReady(activity, 0, null)) {
            Log.v("onResume");
            platformUnion.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (checkReady(activity, 0, null)) {
            Log.v("onPause");
            platformUnion.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (checkReady(activity, 0, null)) {
            Log.v("onStop");
            platformUnion.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (checkReady(activity, 0, null)) {
            Log.v("onDestroy");
            platformUnion.onDestroy(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                 Intent data) {
        if (checkReady(activity, 0, null)) {
            Log.v("onActivityResult, requestCode:" + requestCode + ", resultCode" + resultCode + ", data:" + data);
            platformUnion.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (checkReady(activity, 0, null)) {
            Log.v("onNewIntent");
            platformUnion.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        if (checkReady(activity, 0, null)) {
            Log.v("onBackPressed");
            platformUnion.onBackPressed(activity);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a null check is done here, because there is no Context to read the configuration
        // and run checkReady.
        if (platformUnion != null) {
            Log.v("onConfigurationChanged");
            platformUnion.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public String sdkVersion() {
        // Returns "0" until some earlier call has loaded the union.
        return platformUnion != null ? platformUnion.sdkVersion() : "0";
    }

    @Override
    public float pluginVersion() {
        // The plugin's own version, fixed in code and independent of the channel.
        return 3.32f;
    }

}
