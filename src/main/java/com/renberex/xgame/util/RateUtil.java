package com.renberex.xgame.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the game's page in an app market so the player can rate it.
 */
public class RateUtil {
	/**
	 * Opens this app's page in the market app, or the store's web page where there is none. The
	 * market and app names are not used: any market app that takes market:// links opens the page.
	 */
	public static void Rate(Activity activity, String marketPkgName, String marketActivityName, String appID) {
		String id = activity.getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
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
