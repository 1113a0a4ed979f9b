package com.dh.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * A plugin's application part: the host application forwards its own lifecycle through these
 * calls (see DHProxyFactory), self being the host application.
 */
public interface IDHProxyApplication {

	void attachProxyBaseContext(Application self, Context base);

	void onProxyCreate(Application self);

	void onProxyConfigurationChanged(Application self, Configuration newConfig);

	void onProxyLowMemory(Application self);

	void onProxyTrimMemory(Application self, int level);

	void onProxyTerminate(Application self);
}
