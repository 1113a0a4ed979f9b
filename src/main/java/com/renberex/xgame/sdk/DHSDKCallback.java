/*
 * Receives results from the SDK behind IDHSDKCallback and routes each one by request code,
 * treating result code 0 as success. Login and link-info results are parsed from JSON, while link
 * and SKU results use only the success flag or the raw data. Each outcome goes to a
 * JavaNativeCalls method inside a Runnable handed to RunOnNativeThread, and apart from the logout
 * reports, each of those Runnables repeats the call with a failure status if it throws.
 * Initialization success is kept in the static isInit, and one request code asks XGameSDKHelper to
 * exit the game.
 */
package com.renberex.xgame.sdk;

import android.util.Log;

import com.dh.DHSDKConst;
import com.dh.callback.IDHSDKCallback;
import com.renberex.xgame.JavaNativeCalls;
import com.renberex.xgame.XGameMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class DHSDKCallback implements IDHSDKCallback {
    private static final String TAG = "DHUnion";
    /**
     * Set from the result of request code 0; false until that result arrives.
     */
    public static boolean isInit = false;
    public static String uid = "";
    public static String uname = "";

    /**
     * Success is exactly resultCode 0, so a code such as 1 reaches handleResult with ret false.
     */
    @Override
    public void onDHSDKResult(int requestCode, int resultCode, String data) {
        Log.e(TAG, "AA onDHSDKResult: ," + requestCode + ", " + resultCode + ", " + data);
        handleResult(requestCode, resultCode, data, resultCode == 0);
    }

    /**
     * ret is the success flag computed by onDHSDKResult; only case 3 checks resultCode itself,
     * which gives the same answer when called from there. The pay, ad and share codes, and any
     * code without a case, are only logged.
     */
    public void handleResult(int requestCode, int resultCode, String data, boolean ret) {
        System.err.println("handleResult====1");
        switch (requestCode) {
            case 0:
                System.err.println("handleResult====2");
                // Stores the outcome even on failure, so a failed init sets isInit back to false.
                isInit = ret;
                return;
            case DHSDKConst.REQ_LOGIN:
                System.err.println("handleResult====4");
                handleLogin(ret, data, "LOGIN");
                return;
            case DHSDKConst.REQ_PAY:
                System.err.println("handleResult====8");
                return;
            case 3:
                System.err.println("handleResult====3");
                // Exits through the XGameSDKHelper singleton only when resultCode is 0; any other
                // code does nothing.
                if (resultCode == 0) {
                    XGameSDKHelper.getInstance().exitGame();
                    return;
                }
                return;
            case 4:
                System.err.println("handleResult====5");
                // Reports 1 to DHLogoutResult on success and 0 on failure; an exception from that
                // call is only printed, with no second report.
                if (ret) {
                    System.err.println("handleResult====6");
                    JavaNativeCalls.RunOnNativeThread(new Runnable() {
                        public void run() {
                            System.err.println("DHLogoutResult====1");
                            try {
                                System.err.println("DHLogoutResult====1");
                                JavaNativeCalls.DHLogoutResult(1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return;
                }
                System.err.println("handleResult====7");
                JavaNativeCalls.RunOnNativeThread(new Runnable() {
                    public void run() {
                        try {
                            System.err.println("DHLogoutResult====0");
                            JavaNativeCalls.DHLogoutResult(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return;
            case DHSDKConst.REQ_AD:
                System.err.println("handleResult====9");
                return;
            case DHSDKConst.REQ_SHARE:
                System.err.println("handleResult====10");
                return;
            case DHSDKConst.REQ_SKUS:
                // On success the raw data string is passed through unparsed; on failure 0 is sent
                // with an empty string.
                handleSkus(ret, data);
                return;
            case DHSDKConst.REQ_LINK:
                handleLink(ret, data);
                return;
            case DHSDKConst.REQ_LINK_INFO:
                // Link-info results share the login parser; the QUERY tag makes it answer through
                // onLinkedInfo instead of DHLoginResult.
                handleLogin(ret, data, "QUERY");
                return;
            default:
                System.err.println("handleResult====11");
                return;
        }
    }

    /**
     * Reports 1 to onLinkedStatus on success and 0 on failure; if the call throws, it is made
     * again with 0.
     */
    private void handleLink(boolean ret, String data) {
        if (ret) {
            JavaNativeCalls.RunOnNativeThread(new Runnable() {
                public void run() {
                    try {
                        JavaNativeCalls.onLinkedStatus(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        JavaNativeCalls.onLinkedStatus(0);
                    }
                }
            });
        } else {
            JavaNativeCalls.RunOnNativeThread(new Runnable() {
                public void run() {
                    try {
                        JavaNativeCalls.onLinkedStatus(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        JavaNativeCalls.onLinkedStatus(0);
                    }
                }
            });
        }
    }

    /**
     * curState picks the target: LOGIN reports through DHLoginResult, QUERY through onLinkedInfo,
     * and any other tag sends nothing. There are three paths: data that fails to parse, a parsed
     * failure, and a parsed success.
     */
    private void handleLogin(boolean ret, String data, final String curState) {
        JSONObject jObj;
        // Read before parsing and kept final so every path, including a parse failure, can pass
        // channel and region to DHLoginResult from inside its Runnable.
        final int channelID = XGameMainActivity.mainActivity.getMetaInt("dh_channelId", 1058);
        final int regionID = XGameMainActivity.mainActivity.getMetaInt("dh_mode", 1);
        try {
            // Null data is parsed as an empty string, which org.json rejects, so it takes the
            // JSONException path below.
            jObj = new JSONObject(data != null ? data : "");
        } catch (JSONException e) {
            Log.d(TAG, "DHSDK DUMP..............................");
            e.printStackTrace();
            JavaNativeCalls.RunOnNativeThread(new Runnable() {
                public void run() {
                    try {
                        if (curState.equals("LOGIN")) {
                            // The parse-failure report uses result 0 because no result field could
                            // be read.
                            JavaNativeCalls.DHLoginResult(0, "", "", "", "", "", channelID, regionID, "", "", 0);
                        } else if (curState.equals("QUERY")) {
                            JavaNativeCalls.onLinkedInfo(0, "", "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (curState.equals("LOGIN")) {
                            JavaNativeCalls.DHLoginResult(0, "", "", "", "", "", channelID, regionID, "", "", 0);
                        } else if (curState.equals("QUERY")) {
                            JavaNativeCalls.onLinkedInfo(0, "", "");
                        }
                    }
                }
            });
            return;
        }
        if (ret) {
            // optString, optInt and optBoolean fall back to an empty string, 0 and false for a
            // missing key, so a partial payload still yields a success report; the locals are
            // final so the Runnable can capture them.
            final String kLoginType = jObj.optString("logintype");
            final String kGuestID = jObj.optString("guestid");
            final String kAccountID = jObj.optString("accountid");
            final String kMobileInfo = jObj.optString("mobileinfo");
            final String kAccount = jObj.optString("account");
            final String kToken = jObj.optString("token");
            final String tempBindChannel = jObj.optString("bindChannel");
            final int result = jObj.optInt("result");
            final boolean canBind = jObj.optBoolean("canBind");
            JavaNativeCalls.RunOnNativeThread(new Runnable() {
                public void run() {
                    try {
                        Log.d(TAG, "NativeThread onResults.....");
                        if (curState.equals("LOGIN")) {
                            JavaNativeCalls.DHLoginResult(1, kLoginType, kToken, kAccountID, kGuestID, kMobileInfo,
                                    channelID, regionID, kAccount, tempBindChannel, result);
                        } else if (curState.equals("QUERY")) {
                            // QUERY success sends canBind as the text "true" or "false"; for
                            // example, a payload without canBind gives "false".
                            String bind = "false";
                            if (canBind) {
                                bind = "true";
                            }
                            String bindChannel = tempBindChannel;
                            if (bindChannel == null) {
                                bindChannel = "null";
                            }
                            JavaNativeCalls.onLinkedInfo(1, bindChannel, bind);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (curState.equals("LOGIN")) {
                            // If the success report throws, the login is reported again as failed
                            // but keeps the parsed result code.
                            JavaNativeCalls.DHLoginResult(0, "", "", "", "", "", channelID, regionID, "", "", result);
                        } else if (curState.equals("QUERY")) {
                            JavaNativeCalls.onLinkedInfo(0, "", "");
                        }
                    }
                }
            });
            return;
        }
        // A parsed failure still forwards the payload's result field: {"result":5} reports status
        // 0, result 5 and empty strings elsewhere.
        final int result = jObj.optInt("result");
        JavaNativeCalls.RunOnNativeThread(new Runnable() {
            public void run() {
                try {
                    if (curState.equals("LOGIN")) {
                        JavaNativeCalls.DHLoginResult(0, "", "", "", "", "", channelID, regionID, "", "", result);
                    } else if (curState.equals("QUERY")) {
                        JavaNativeCalls.onLinkedInfo(0, "", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (curState.equals("LOGIN")) {
                        JavaNativeCalls.DHLoginResult(0, "", "", "", "", "", channelID, regionID, "", "", result);
                    } else if (curState.equals("QUERY")) {
                        JavaNativeCalls.onLinkedInfo(0, "", "");
                    }
                }
            }
        });
    }

    /**
     * data is final so the Runnable can capture it; on success it reaches onQuerySkusInfo
     * unparsed, and if that call throws, 0 with an empty string is sent instead.
     */
    private void handleSkus(boolean ret, final String data) {
        if (ret) {
            JavaNativeCalls.RunOnNativeThread(new Runnable() {
                public void run() {
                    try {
                        JavaNativeCalls.onQuerySkusInfo(1, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        JavaNativeCalls.onQuerySkusInfo(0, "");
                    }
                }
            });
        } else {
            JavaNativeCalls.RunOnNativeThread(new Runnable() {
                public void run() {
                    try {
                        JavaNativeCalls.onQuerySkusInfo(0, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        JavaNativeCalls.onQuerySkusInfo(0, "");
                    }
                }
            });
        }
    }
}
