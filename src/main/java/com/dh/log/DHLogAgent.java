package com.dh.log;

import android.content.Context;

import com.dh.logsdk.log.Log;

import java.util.Arrays;

/**
 * Event log of the SDK (login and pay failures, requests sent). Events go to logcat only.
 */
public class DHLogAgent {

	private static final DHLogAgent instance = new DHLogAgent();

	private DHLogAgent() {
	}

	public static DHLogAgent getInstance() {
		return instance;
	}

	public void onEvent(Context context, String eventName, Object... values) {
		Log.d("DHLogAgent", eventName + " " + Arrays.toString(values));
	}
}
