/*
 * Lists the account and payment operations that a platform sub-plugin offers. These cover login,
 * logout, payment, SKU lookup, real-name authentication, account linking, a floating view and a
 * user center. Methods that take an IDHSDKCallback report their outcome through it, and clearLogin
 * is the only method with a return value.
 */
package com.dh.plugin.base.platform;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.IDHPluginSub;

import java.util.ArrayList;

public interface IDHPlatform extends IDHPluginSub {

    void login(Activity activity, IDHSDKCallback dhCallback);

    void pay(Activity activity, String payParams, IDHSDKCallback dhCallback);

    void logout(Activity activity, IDHSDKCallback dhCallback);

    void setGameUserInfo(Activity activity, String type, String params);

    void showFloat(Activity activity);

    void hideFloat(Activity activity);

    void querySkus(Activity activity, ArrayList<String> skus, IDHSDKCallback dhCallback);

    void realNameAuth(Activity activity, IDHSDKCallback dhCallback);

    /**
     * link and login each have one overload with a channel string and one without.
     */
    void link(Activity activity, String channel, IDHSDKCallback dhCallback);

    void login(Activity activity, String channel, IDHSDKCallback dhCallback);

    void openUserCenter(Activity activity);

    void queryLinkedInfo(Activity activity, IDHSDKCallback dhCallback);

    void link(Activity activity, IDHSDKCallback dhCallback);

    /**
     * clearLogin is the only operation that answers synchronously, with a boolean instead of a
     * callback.
     */
    boolean clearLogin(Activity activity);
}
