/*
 * Fans the proxy application lifecycle out to every analysis plugin named in the manifest
 * meta-data. attachProxyBaseContext first rebuilds the list from the pipe-separated
 * "dh_analysis_type" value, creating one Application class per channel name by reflection. Each
 * later callback then forwards to the loaded proxies in list order, and onProxyTerminate empties
 * the list after forwarding. attachProxyBaseContext must therefore run before the other callbacks,
 * or they find an empty list.
 */
package com.dh.analysis.channel.multiple;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.dh.app.IDHProxyApplication;
import com.dh.framework.utils.DHHookUtils;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.framework.utils.DHTextUtils;

import java.util.ArrayList;

/**
 * 多渠道统计 Application
 */
public class Application extends android.app.Application implements
		IDHProxyApplication {

	/**
	 * Filled only by loadAnalysisApplications, with just the instances that implement
	 * IDHProxyApplication, in the order the types are listed.
	 */
	private ArrayList<IDHProxyApplication> appProxies = new ArrayList<IDHProxyApplication>();

	@Override
	public void attachProxyBaseContext(android.app.Application self,
			Context base) {
		// The list is built here, so attach must come first; calling attach again replaces the
		// list rather than adding to it.
		loadAnalysisApplications(self);
                
		for (IDHProxyApplication appImpl : appProxies) {
			if (appImpl == null) {
                            continue;
                        }
			appImpl.attachProxyBaseContext(self, base);
		}
	}

	private void loadAnalysisApplications(android.app.Application application) {
		
		appProxies.clear();
		
		Bundle metaData = DHMetaDataUtils.getMetaData(application);
		String type = metaData.getString("dh_analysis_type");

		// An empty or missing type leaves the list empty, so every later callback does nothing.
		if (DHTextUtils.isEmpty(type)) {
			return;
		}

		String[] analysisTypes;
		if (type.contains("|")) {
			// The pipe is escaped because split takes a regex; e.g. "a|b" gives ["a","b"] and the
			// class names com.dh.analysis.channel.a.Application and
			// com.dh.analysis.channel.b.Application.
			analysisTypes = type.split("\\|");
		} else {
			analysisTypes = new String[] { type };
		}

		for (int i = 0; i < analysisTypes.length; i++) {

			String channel = analysisTypes[i];
			String className = "com.dh.analysis.channel." + channel
					+ ".Application";

			Object obj = DHHookUtils.getClassInstance(className);
			Log.d("DHUnion", "initAnalysisApplication:" + obj);

			// A class that does not implement the interface is skipped without error, and
			// instanceof is false for a null result.
			if (obj instanceof IDHProxyApplication) {
				appProxies.add((IDHProxyApplication) obj);
			}
		}
	}

	@Override
	public void onProxyCreate(android.app.Application self) {
		for (IDHProxyApplication appImpl : appProxies) {
			if (appImpl == null) {
                            continue;
                        }
			appImpl.onProxyCreate(self);
		}
	}

	@Override
	public void onProxyConfigurationChanged(android.app.Application self,
			Configuration newConfig) {
		for (IDHProxyApplication appImpl : appProxies) {
			if (appImpl == null) {
                            continue;
                        }
			appImpl.onProxyConfigurationChanged(self, newConfig);
		}
	}

	@Override
	public void onProxyLowMemory(android.app.Application self) {
		for (IDHProxyApplication appImpl : appProxies) {
			if (appImpl == null) {
                            continue;
                        }
			appImpl.onProxyLowMemory(self);
		}
	}

	@Override
	public void onProxyTrimMemory(android.app.Application self, int level) {
		for (IDHProxyApplication appImpl : appProxies) {
			if (appImpl == null) {
                            continue;
                        }
			appImpl.onProxyTrimMemory(self, level);
		}
	}

	@Override
	public void onProxyTerminate(android.app.Application self) {
		for (IDHProxyApplication appImpl : appProxies) {
			if (appImpl == null) {
                            continue;
                        }
			appImpl.onProxyTerminate(self);
		}
		// After this, every callback reaches no proxy until attachProxyBaseContext loads the list
		// again.
		appProxies.clear();
	}
}
