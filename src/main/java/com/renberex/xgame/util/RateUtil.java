package com.renberex.xgame.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens the game's page in an app market so the player can rate it.
 */
public class RateUtil {
	/**
	 * An empty appID means this app's own package. A market package (and activity) name, when
	 * given, picks that market app; with no market app installed the store's web page opens.
	 */
	public static void Rate(Activity activity, String marketPkgName, String marketActivityName, String appID) {
		String id = TextUtils.isEmpty(appID) ? activity.getPackageName() : appID;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (!TextUtils.isEmpty(marketPkgName)) {
			if (TextUtils.isEmpty(marketActivityName)) {
				intent.setPackage(marketPkgName);
			} else {
				intent.setClassName(marketPkgName, marketActivityName);
			}
		}
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + id));
		}
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
