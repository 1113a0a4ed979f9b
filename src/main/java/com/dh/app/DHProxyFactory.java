package com.dh.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHHookUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;

/**
 * Forwards the host application's lifecycle to the analytics proxy application named by the config:
 * com.dh.analysis.channel.<dh_analysisName>.Application. It is loaded on attach, with the base
 * context, since the host runs attachBaseContext before onCreate.
 */
public class DHProxyFactory {

	private static IDHProxyApplication proxy = null;
	private static boolean loaded = false;

	private static synchronized IDHProxyApplication getProxy(Context context) {
		if (!loaded && context != null) {
			String name = DHFramework.getInstance().getConf(context).DATA.getString("dh_analysisName");
			if (!DHTextUtils.isEmpty(name)) {
				Object obj = DHHookUtils.getClassInstance("com.dh.analysis.channel." + name + ".Application");
				Log.d("DHProxyFactory", "proxy application: " + obj);
				if (obj instanceof IDHProxyApplication) {
					proxy = (IDHProxyApplication) obj;
				}
			}
			loaded = true;
		}
		return proxy;
	}

	/**
	 * Loads the proxy anew for this host application, then attaches it.
	 */
	public static void attachProxyBaseContext(Application self, Context base) {
		synchronized (DHProxyFactory.class) {
			loaded = false;
			proxy = null;
		}
		IDHProxyApplication app = getProxy(base);
		if (app != null) {
			app.attachProxyBaseContext(self, base);
		}
	}

	public static void onProxyCreate(Application self) {
		IDHProxyApplication app = getProxy(self);
		if (app != null) {
			app.onProxyCreate(self);
		}
	}

	public static void onProxyConfigurationChanged(Application self, Configuration newConfig) {
		IDHProxyApplication app = getProxy(self);
		if (app != null) {
			app.onProxyConfigurationChanged(self, newConfig);
		}
	}

	public static void onProxyLowMemory(Application self) {
		IDHProxyApplication app = getProxy(self);
		if (app != null) {
			app.onProxyLowMemory(self);
		}
	}

	public static void onProxyTrimMemory(Application self, int level) {
		IDHProxyApplication app = getProxy(self);
		if (app != null) {
			app.onProxyTrimMemory(self, level);
		}
	}

	public static void onProxyTerminate(Application self) {
		IDHProxyApplication app = getProxy(self);
		if (app != null) {
			app.onProxyTerminate(self);
		}
	}
}
