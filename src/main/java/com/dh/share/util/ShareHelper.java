/*
 * Holds two static helpers for sharing. One turns a channel id into a share channel singleton by
 * building a class name by convention. The other shows a store-rating dialog whose texts come from
 * caller parameters, with localized resources used where a text is missing.
 */
package com.dh.share.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Window;

import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHHookUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.share.BaseShareChannel;

import java.util.HashMap;

public class ShareHelper
{
    // Loads the channel implementation by reflection; null if it is not a share channel
    public static BaseShareChannel createChannel(String channelId)
    {
        // For channel id "X", the class name becomes com.dh.share.channel.X.DHShare2X.
        String simpleClassName = "DHShare2" + channelId;
        String className = "com.dh.share.channel." + channelId + "." + simpleClassName;

        Object channel = DHHookUtils.getClassSingleton(className);
        // The result is accepted only if it is a BaseShareChannel. Any other object, or null,
        // makes this method return null.
        if (channel instanceof BaseShareChannel)
        {
            return (BaseShareChannel) channel;
        }
        return null;
    }

    public static void rate(final Activity activity, HashMap<String, String> params)
    {
        String title = "";
        String positiveTxt = "";
        String negativeTxt = "";
        String msg = "";
        String failUri = "";

        // When params is null, every text keeps its "" start value and falls back below. A key
        // that is absent from a non-null map yields null from get, which then goes through the
        // same empty checks.
        if (params != null)
        {
            title = params.get("title");
            positiveTxt = params.get("positiveTxt");
            negativeTxt = params.get("negativeTxt");
            msg = params.get("msg");
            failUri = params.get("failUri");
        }

        if (DHTextUtils.isEmpty(title))
        {
            String appname = "";
            try
            {
                // The app's display label is used as the default title content. If the package
                // lookup fails, the exception is logged and appname stays "".
                PackageManager packMgr = activity.getPackageManager();
                PackageInfo info = packMgr.getPackageInfo(activity.getPackageName(), 0);
                appname = info.applicationInfo.loadLabel(packMgr).toString().trim();
            } catch (PackageManager.NameNotFoundException e)
            {
                new DHException(e).log();

            }
            // String.format inserts the app name into the localized "dh_rate_title" resource.
            title = String.format(DHResourceUtils.getString("dh_rate_title", activity), appname);
        }

        if (DHTextUtils.isEmpty(positiveTxt))
        {
            positiveTxt = DHResourceUtils.getString("dh_rate_positive", activity);
        }

        if (DHTextUtils.isEmpty(negativeTxt))
        {
            negativeTxt = DHResourceUtils.getString("dh_rate_negative", activity);
        }

        // An empty message is normalised to "", and showRateDialog then leaves out the message
        // entirely.
        if (DHTextUtils.isEmpty(msg))
        {
            msg = "";
        }

        // An empty failUri is normalised to "", which makes the positive button show a toast and
        // not open a fallback link.
        if (DHTextUtils.isEmpty(failUri))
        {
            failUri = "";
        }

        showRateDialog(activity, title, positiveTxt, negativeTxt, msg, failUri);
    }

    private static void showRateDialog(final Activity activity, String title, String positiveTxt, String negativeTxt, String msg,
            final String failUri)
    {
        // The dialog uses the platform Holo light dialog theme without an action bar.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        builder.setTitle(title);
        if (!DHTextUtils.isEmpty(msg))
        {
            builder.setMessage(msg);
        }

        builder.setPositiveButton(positiveTxt, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                try
                {
                    Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                    intent.setData(uri);
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e)
                {
                    // No store app installed: fall back to the given URI
                    if (!DHTextUtils.isEmpty(failUri))
                    {
                        intent.setData(Uri.parse(failUri));
                        // The same ACTION_VIEW intent is reused with only its data replaced. If no
                        // app can open failUri either, this second startActivity is not caught.
                        activity.startActivity(intent);
                    } else
                    {
                        // This runs when no store app is present and no fallback URI was given,
                        // and it shows a localized "not found" toast.
                        DHUIHelper.ShowToast(activity, DHResourceUtils.getString("dh_rate_not_found", activity));
                    }
                }
            }
        });
        builder.setNegativeButton(negativeTxt, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // The negative button only dismisses the dialog, and nothing is reported back to
                // the caller.
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        Window window = alert.getWindow();
        // getWindow can return null, so the transparent background is applied only when a window
        // exists.
        if (window != null)
        {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        alert.show();
    }
}
