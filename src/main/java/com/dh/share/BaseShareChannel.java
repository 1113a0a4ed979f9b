/*
 * Defines the share channel base as an abstract class whose methods are all concrete. They do
 * nothing, except sdkVersion, which returns "0". No method here calls the callback, so a channel
 * that leaves a share call as is gives its caller no result at all. onDestroy and onActivityResult
 * are the only lifecycle hooks a channel gets from this base.
 */
package com.dh.share;

import android.app.Activity;
import android.content.Intent;

import com.dh.callback.IDHSDKCallback;

import java.util.HashMap;
import java.util.IdentityHashMap;

/**
 * Base of every share channel (com.dh.share.channel.X.DHShare2X, made by ShareHelper.createChannel).
 * Each call does nothing here and reports nothing, so a channel overrides only what it supports.
 */
public abstract class BaseShareChannel
{
    public String sdkVersion()
    {
        // A channel reports "0" until it overrides this.
        return "0";
    }

    public void init(Activity activity, IDHSDKCallback dhCallback)
    {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
    }

    public void shareLinks(Activity activity, HashMap<String, String> params, IDHSDKCallback dhCallback)
    {
    }

    public void sharePhoto(Activity activity, HashMap<String, Object> params, IDHSDKCallback dhCallback)
    {
    }

    public void shareVideo(Activity activity, HashMap<String, String> params, IDHSDKCallback dhCallback)
    {
    }

    public void shareMultiMedia(Activity activity, IdentityHashMap<String, String> params, IDHSDKCallback dhCallback)
    {
    }

    /**
     * Like IDHShare.like, context is an Object so that either a view or an activity can be passed.
     */
    public void like(Object context, String objectId, int objectType, IDHSDKCallback dhCallback)
    {
    }

    public void gameInvite(Activity activity, HashMap<String, String> callbackUris, IDHSDKCallback dhCallback)
    {
    }

    public void onDestroy(Activity activity)
    {
    }
}
