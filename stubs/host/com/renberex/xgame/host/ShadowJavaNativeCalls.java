/*
 * Robolectric shadow that turns each engine native into a text entry: the natives pass their name
 * and arguments to record, which builds the entry with String.valueOf for each argument, appends
 * it to the given list under that list's lock and prints it; named then filters calls by the exact
 * "name(" prefix, so one name is never matched by another that merely starts with it.
 */
package com.renberex.xgame.host;

import com.renberex.xgame.JavaNativeCalls;
import com.renberex.xgame.util.SDKConstants;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in: the game engine (libxgame) is not part of this project. Each native of
 * JavaNativeCalls is recorded as "name(arg,...)" in {@link #calls} and printed; RunOnNativeThread
 * runs its Runnable at once.
 */
@Implements(JavaNativeCalls.class)
public class ShadowJavaNativeCalls {
	public static final List<String> calls = new ArrayList<String>();

	static void record(List<String> list, String name, Object... args) {
		StringBuilder sb = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			sb.append(i == 0 ? "" : ",").append(String.valueOf(args[i]));
		}
		String call = sb.append(')').toString();
		synchronized (list) {
			list.add(call);
		}
		System.out.println("engine <- " + call);
	}

	/** The recorded calls whose name is the given one, oldest first. */
	public static List<String> named(String name) {
		List<String> found = new ArrayList<String>();
		synchronized (calls) {
			for (String call : calls) {
				if (call.startsWith(name + "(")) {
					found.add(call);
				}
			}
		}
		return found;
	}

	@Implementation
	protected static void RunOnNativeThread(Runnable r) {
		r.run();
	}

	@Implementation
	protected static void onSensorChanged(float x, float y, float z) {
		record(calls, "onSensorChanged", x, y, z);
	}

	@Implementation
	protected static void onUpdateRockerValue(float rx, float ry, SDKConstants.RockerType type) {
		record(calls, "onUpdateRockerValue", rx, ry, type);
	}

	@Implementation
	protected static void onUpdateMotionValue(float x, float y) {
		record(calls, "onUpdateMotionValue", x, y);
	}

	@Implementation
	protected static void onUpdateKeyValue(SDKConstants.KeyState state, SDKConstants.KeyCodes code) {
		record(calls, "onUpdateKeyValue", state, code);
	}

	@Implementation
	protected static void onPingResult(int status, String reason, float rtt, float rtt_min, float rtt_max,
			float rtt_stdev, long ip_addr, long responses) {
		record(calls, "onPingResult", status, reason, rtt, rtt_min, rtt_max, rtt_stdev, ip_addr, responses);
	}

	@Implementation
	protected static void onConnectedGamePad() {
		record(calls, "onConnectedGamePad");
	}

	@Implementation
	protected static void onDisconnectedGamePad() {
		record(calls, "onDisconnectedGamePad");
	}

	@Implementation
	protected static void onNetworkStatusChanged() {
		record(calls, "onNetworkStatusChanged");
	}

	@Implementation
	protected static void onScanResult(String text) {
		record(calls, "onScanResult", text);
	}

	@Implementation
	protected static void onDBMChanged(String enable, String level) {
		record(calls, "onDBMChanged", enable, level);
	}

	@Implementation
	protected static void onLinkedStatus(int status) {
		record(calls, "onLinkedStatus", status);
	}

	@Implementation
	protected static void onLinkedInfo(int status, String bindChannel, String canBind) {
		record(calls, "onLinkedInfo", status, bindChannel, canBind);
	}

	@Implementation
	protected static void onWindowLostFocus() {
		record(calls, "onWindowLostFocus");
	}

	@Implementation
	protected static void BaiduVoiceInfo(int type, String text) {
		record(calls, "BaiduVoiceInfo", type, text);
	}

	@Implementation
	protected static void OnReciveLocation(int errorcode, float latitude, float longitude, String address) {
		record(calls, "OnReciveLocation", errorcode, latitude, longitude, address);
	}

	@Implementation
	protected static void onUpdateGPSLocation() {
		record(calls, "onUpdateGPSLocation");
	}

	@Implementation
	protected static void onBackKeyDown() {
		record(calls, "onBackKeyDown");
	}

	@Implementation
	protected static void onLeBianFinish() {
		record(calls, "onLeBianFinish");
	}

	@Implementation
	protected static void onQuerySkusInfo(int status,String info) {
		record(calls, "onQuerySkusInfo", status, info);
	}

	@Implementation
	protected static void onShareResult(String soundcode) {
		record(calls, "onShareResult", soundcode);
	}

	@Implementation
	protected static void DHLogoutResult(int status) {
		record(calls, "DHLogoutResult", status);
	}

	@Implementation
	protected static void DHLoginResult(int status,String loginType,String token,String accountId,String guestId,String mobileInfo,int channelId,int regionId,String account,String bindChannel,int result) {
		record(calls, "DHLoginResult", status, loginType, token, accountId, guestId, mobileInfo, channelId, regionId, account, bindChannel, result);
	}

	/** Tests call this before each test: Robolectric resets only its own shadows. */
	public static void reset() {
		calls.clear();
	}
}
