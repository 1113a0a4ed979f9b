/*
 * Declares only static native methods, with no Java bodies, through which Java code reports events
 * to native code: sensor, rocker, motion and key input, ping results, gamepad and network changes,
 * scans, signal level, location, voice text, focus and back key, billing, sharing and login or
 * logout results. Calling any of them before the library that implements them is loaded throws
 * UnsatisfiedLinkError.
 */
package com.renberex.xgame;

import com.renberex.xgame.util.SDKConstants;

public class JavaNativeCalls {
	// native
	public native static void onSensorChanged(float x, float y, float z);

	/**
	 * Hands the Runnable object itself to native code; what runs it, and on which thread, is
	 * decided on the native side.
	 */
	public native static void RunOnNativeThread(Runnable r);

	public native static void onUpdateRockerValue(float rx, float ry, SDKConstants.RockerType type);

	public native static void onUpdateMotionValue(float x, float y);

	public native static void onUpdateKeyValue(SDKConstants.KeyState state, SDKConstants.KeyCodes code);

	/**
	 * Round-trip times arrive as floats, while the address and the response count arrive as longs,
	 * so the native side receives jfloat and jlong values.
	 */
	public native static void onPingResult(int status, String reason, float rtt, float rtt_min, float rtt_max,
			float rtt_stdev, long ip_addr, long responses);

	public native static void onConnectedGamePad();

	public native static void onDisconnectedGamePad();
	public native static void onNetworkStatusChanged();

	public native static void onScanResult(String text);

	public native static void onDBMChanged(String enable, String level);

	public native static void onLinkedStatus(int status);

	public native static void onLinkedInfo(int status, String bindChannel, String canBind);

	public native static void onWindowLostFocus();
	
	public native static void BaiduVoiceInfo(int type, String text);
	
	public native static void OnReciveLocation(int errorcode, float latitude, float longitude, String address);
	
	public native static void onUpdateGPSLocation();

	public native static void onBackKeyDown();

	public native static void onLeBianFinish();
	
	public native static void onQuerySkusInfo(int status,String info);
	
	public native static void onShareResult(String soundcode);
	
	public native static void DHLogoutResult(int status);
	public native static void DHLoginResult(int status,String loginType,String token,String accountId,String guestId,String mobileInfo,int channelId,int regionId,String account,String bindChannel,int result);
	
}
