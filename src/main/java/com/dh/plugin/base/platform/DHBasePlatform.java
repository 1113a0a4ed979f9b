/*
 * Implements every IDHPlatform operation as an empty default, so a concrete platform only
 * overrides what it supports. None of these defaults calls its IDHSDKCallback. A caller waiting on
 * login, pay, querySkus or another callback method therefore gets no answer unless a subclass
 * sends one.
 */
package com.dh.plugin.base.platform;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.common.DHBasePluginSub;

import java.util.ArrayList;

public abstract class DHBasePlatform extends DHBasePluginSub implements IDHPlatform
{
    @Override
    public void login(Activity activity, IDHSDKCallback dhCallback)
    {
    }

    @Override
    public void pay(Activity activity, String payParams, IDHSDKCallback dhCallback)
    {
    }

    @Override
    public void logout(Activity activity, IDHSDKCallback dhCallback)
    {
    }

    @Override
    public void setGameUserInfo(Activity activity, String type, String params)
    {
    }

    @Override
    public void showFloat(Activity activity)
    {

    }

    @Override
    public void hideFloat(Activity activity)
    {

    }

    /**
     * skus is marked final but is not read here. Overrides are free to use it, for example inside
     * an anonymous callback.
     */
    @Override
    public void querySkus(Activity activity, final ArrayList<String> skus, IDHSDKCallback dhCallback)
    {
    }

    @Override
    public void realNameAuth(Activity activity, IDHSDKCallback dhCallback)
    {
    }

    @Override
    public void link(Activity activity, String channel, IDHSDKCallback dhCallback)
    {
    }

    @Override
    public void login(Activity activity, String channel, IDHSDKCallback dhCallback)
    {
    }

    @Override
    public void openUserCenter(Activity activity)
    {
    }

    @Override
    public void queryLinkedInfo(Activity activity, IDHSDKCallback dhCallback)
    {
    }

    @Override
    public void link(Activity activity, IDHSDKCallback dhCallback)
    {
    }

    @Override
    public boolean clearLogin(Activity activity)
    {
        // This is the only default that returns a value. Without an override it always reports
        // false.
        return false;
    }
}
