/*
 * Routes share requests to a single channel implementation, chosen by the "dh_shareName"
 * configuration value and loaded by reflection on first use. Each public operation except like,
 * rate and sdkVersion first calls checkReady. That call re-reads the configuration, loads the
 * channel if needed, and either delegates or reports failure through the callback. The loaded
 * channel is cached in the instance and reused by every later call.
 */
package com.dh.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.plugin.base.share.DHBaseShare;
import com.dh.share.util.ShareConst;
import com.dh.share.util.ShareHelper;

import java.util.HashMap;
import java.util.IdentityHashMap;

public class DHShare extends DHBaseShare
{
    /**
     * This eagerly created shared instance is what getInstance returns.
     */
    public static DHShare mDHShare = new DHShare();
    /**
     * This field stays null until loadChannel succeeds in creating a channel. After that it is
     * never replaced, so the first channel loaded is kept for the object's lifetime.
     */
    private BaseShareChannel channel = null;
    /**
     * The field is static, and every checkReady call overwrites it with the current configured
     * name.
     */
    private static String channelName = "";

    public static DHShare getInstance()
    {
        return mDHShare;
    }

    /**
     * Returns true only when the configuration is initialised, names a channel, and that channel
     * is loaded. On failure it reports result code 1 to the callback, if there is one, with a
     * message telling apart a configuration failure from a load failure.
     */
    private boolean checkReady(Context activity, int requestCode, IDHSDKCallback dhCallback)
    {
        boolean ready = false;
        DHFramework.DHConfig config = DHFramework.getInstance().getConf(activity);
        channelName = config.DATA.getString("dh_shareName");

        if (!isConfigValid(config, channelName))
        {
            if (dhCallback != null)
            {
                dhCallback.onDHSDKResult(requestCode, 1, "init params fail");
            }
        } else
        {
            if (!loadChannel(channelName))
            {
                if (dhCallback != null)
                {
                    dhCallback.onDHSDKResult(requestCode, 1, "operation fail");
                }
            } else
            {
                ready = true;
            }
        }
        return ready;
    }

    // The loaded channel must be the one configured by name
    private boolean loadChannel(String channel)
    {
        // If creation returns null, the field stays null, and the next call tries creation again.
        if (this.channel == null)
        {
            this.channel = ShareHelper.createChannel(channel);
        }
        // The check is a substring match against the loaded class name. Take a configured name
        // "X", which loads com.dh.share.channel.X.DHShare2X, so the check passes. If the
        // configuration later names "Y", the cached class name lacks "Y", and every checked call
        // fails with "operation fail".
        return this.channel != null && this.channel.getClass().getName().contains(channel);
    }

    private boolean isConfigValid(DHFramework.DHConfig config, String channelName)
    {
        return config.isInit() && !DHTextUtils.isEmpty(channelName);
    }

    @Override
    public void init(Activity activity, IDHSDKCallback dhCallback)
    {
        // All checked calls pass request code 0 to checkReady, so failures are reported with code
        // 0 and not an operation-specific code.
        if (checkReady(activity, 0, dhCallback))
        {
            channel.init(activity, dhCallback);
        }
    }

    @Override
    public float pluginVersion()
    {
        return 1.31F;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        // A null callback means that when the channel is not ready, the activity result is
        // silently dropped.
        if (checkReady(activity, 0, null))
        {
            channel.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void shareLinks(Activity activity, HashMap<String, String> params, IDHSDKCallback dhCallback)
    {
        if (checkReady(activity, 0, dhCallback))
        {
            // params is logged before delegation, so it must be non-null.
            Log.d(params.toString());
            channel.shareLinks(activity, params, dhCallback);
        }
    }

    @Override
    public void sharePhoto(Activity activity, HashMap<String, Object> params, IDHSDKCallback dhCallback)
    {
        if (checkReady(activity, 0, dhCallback))
        {
            Log.d(params.toString());
            channel.sharePhoto(activity, params, dhCallback);
        }
    }

    @Override
    public void shareVideo(Activity activity, HashMap<String, String> params, IDHSDKCallback dhCallback)
    {
        if (checkReady(activity, 0, dhCallback))
        {
            Log.d(params.toString());
            channel.shareVideo(activity, params, dhCallback);
        }
    }

    @Override
    public void shareMultiMedia(Activity activity, IdentityHashMap<String, String> params, IDHSDKCallback dhCallback)
    {
        if (checkReady(activity, 0, dhCallback))
        {
            Log.d(params.toString());
            channel.shareMultiMedia(activity, params, dhCallback);
        }
    }

    @Override
    public void like(Object context, String objectId, int objectType, IDHSDKCallback dhCallback)
    {
        Log.d("objectId:" + objectId + ", objectType:" + objectType);
        // like skips checkReady and relies on a channel loaded by an earlier checked call such as
        // init; without one it reports failure. sdkVersion then gives "0".
        if (channel == null)
        {
            if (dhCallback != null)
            {
                dhCallback.onDHSDKResult(ShareConst.REQ_LIKE, 1, "operation fail");
            }
            return;
        }
        channel.like(context, objectId, objectType, dhCallback);
    }

    @Override
    public void gameInvite(Activity activity, HashMap<String, String> callbackUris, IDHSDKCallback dhCallback)
    {
        if (checkReady(activity, 0, dhCallback))
        {
            Log.d(callbackUris.toString());
            channel.gameInvite(activity, callbackUris, dhCallback);
        }
    }

    @Override
    public void rate(final Activity activity, HashMap<String, String> params)
    {
        // rating does not depend on the channel or the configuration. It goes straight to the
        // helper's dialog.
        ShareHelper.rate(activity, params);
    }

    @Override
    public String sdkVersion()
    {
        return channel != null ? channel.sdkVersion() : "0";
    }
}
