package com.dh.plugin.base;

import android.app.Activity;
import android.app.Application;

import com.dh.callback.IDHSDKCallback;

/**
 * What every plugin offers besides its activity hooks: set-up and exit (results through the
 * callback with request codes 0 and 3) and its versions.
 */
public interface IDHPluginBase {

	void initApplication(Application application);

	void init(Activity activity, IDHSDKCallback dhsdkCallback);

	void exit(Activity activity, IDHSDKCallback dhsdkCallback);

	String sdkVersion();

	float pluginVersion();
}
