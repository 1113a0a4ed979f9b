package com.dh.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHHookUtils;
import com.dh.logsdk.log.Log;

/**
 * Forwards the host application's lifecycle to the analytics proxy application named by the config:
 * com.dh.analysis.channel.<dh_analysisName>.Application. It is loaded on attach, with the base
 * context, since the host runs attachBaseContext before onCreate.
 */
public class DHProxyFactory {

	private static IDHProxyApplication proxy = null;

	/**
	 * Loads the proxy anew for this host application, then attaches it.
	 */
	public static void attachProxyBaseContext(Application self, Context base) {
		String name = DHFramework.getInstance().getConf(base).DATA.getString("dh_analysisName");
		Object obj = DHHookUtils.getClassInstance("com.dh.analysis.channel." + name + ".Application");
		Log.d("DHProxyFactory", "proxy application: " + obj);
		proxy = obj instanceof IDHProxyApplication ? (IDHProxyApplication) obj : null;
		if (proxy != null) {
			proxy.attachProxyBaseContext(self, base);
		}
	}

	public static void onProxyCreate(Application self) {
		if (proxy != null) {
			proxy.onProxyCreate(self);
		}
	}

	public static void onProxyConfigurationChanged(Application self, Configuration newConfig) {
		if (proxy != null) {
			proxy.onProxyConfigurationChanged(self, newConfig);
		}
	}

	public static void onProxyLowMemory(Application self) {
		if (proxy != null) {
			proxy.onProxyLowMemory(self);
		}
	}

	public static void onProxyTrimMemory(Application self, int level) {
		if (proxy != null) {
			proxy.onProxyTrimMemory(self, level);
		}
	}

	public static void onProxyTerminate(Application self) {
		if (proxy != null) {
			proxy.onProxyTerminate(self);
		}
	}
}
