/*
 * Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi.SDKInitializer), which Maven
 * Central does not serve. Only the member the game calls: initialize(Context), which keeps the
 * application context for the map functions.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context;
	}
}
