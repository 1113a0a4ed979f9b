/*
 * Serves as the abstract, stateless base under the analysis, share and FAQ bases, with every
 * IDHPluginSub method implemented empty. A plugin that overrides neither init nor exit never
 * answers through the callback.
 */
package com.dh.plugin.base.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.IDHPluginSub;

/**
 * Every hook is a no-op here, so a plugin overrides only what it needs. No callback is invoked.
 */
public abstract class DHBasePluginSub implements IDHPluginSub {

	@Override
	public void initApplication(Application application) {
	}

	/**
	 * A subclass that must report its set-up has to call the callback itself; calling super here
	 * adds nothing.
	 */
	@Override
	public void init(Activity activity, IDHSDKCallback dhsdkCallback) {
	}

	/**
	 * The same holds for exit: if a subclass does not override it, nothing is reported.
	 */
	@Override
	public void exit(Activity activity, IDHSDKCallback dhsdkCallback) {
	}

	@Override
	public void onCreate(Activity activity) {
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
	}

	@Override
	public void onBackPressed(Activity activity) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}
}
