/*
 * Declares eleven hooks named after Activity callbacks. Each takes the activity except
 * onConfigurationChanged, which gets only the new configuration. DHPlugin sends each one to every
 * sub-plugin in turn.
 */
package com.dh.plugin.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game activity's lifecycle, forwarded to the plugins.
 */
public interface IDHPluginUI {

	void onCreate(Activity activity);

	void onStart(Activity activity);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onNewIntent(Activity activity, Intent intent);

	void onBackPressed(Activity activity);

	void onConfigurationChanged(Configuration newConfig);
}
