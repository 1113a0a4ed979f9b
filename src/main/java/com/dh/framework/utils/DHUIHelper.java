package com.dh.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import java.util.Locale;

public class DHUIHelper {

	/**
	 * Shows msg as a short toast, on the main thread whatever thread calls. An empty msg shows
	 * nothing.
	 */
	public static void ShowToast(final Context context, final String msg) {
		if (context == null || DHTextUtils.isEmpty(msg)) {
			return;
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Tells the user that a request failed: the connection-failed text and the reason.
	 */
	public static void showConnectionFailed(Context context, String msg) {
		String text = DHResourceUtils.getString("dh_err_connection", context);
		ShowToast(context, DHTextUtils.isEmpty(msg) ? text : text + " " + msg);
	}

	/**
	 * Returns true, with a toast, when the device has no network connection.
	 */
	public static boolean showNetFailed(Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		if (info != null && info.isConnected()) {
			return false;
		}
		ShowToast(activity, DHResourceUtils.getString("dh_err_network", activity));
		return true;
	}

	/**
	 * The view with the id named name inside view, or null.
	 */
	public static View findViewById(View view, String name, Context context) {
		return view.findViewById(DHResourceUtils.getId(name, "id", context));
	}

	public static View findViewById(String name, Activity activity) {
		return activity.findViewById(DHResourceUtils.getId(name, "id", activity));
	}

	/**
	 * Puts the default locale back into the activity's resources, since the game may have changed
	 * it; called again on resume and configuration changes.
	 */
	public static void setLanguage(Activity activity) {
		if (activity == null) {
			return;
		}
		Resources res = activity.getResources();
		Configuration config = res.getConfiguration();
		Locale locale = Locale.getDefault();
		if (!locale.equals(config.locale)) {
			config.setLocale(locale);
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
	}

	/**
	 * Runs r now when called on the main thread, else posts it there.
	 */
	public static void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
