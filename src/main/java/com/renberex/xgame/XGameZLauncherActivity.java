/*
 * Launcher activity that immediately forwards to XGameMainActivity, reusing its own launch intent,
 * and then finishes itself. It also keeps static helpers that report free bytes on external
 * storage and on the data partition. It holds two int fields, set and read through plain
 * accessors, that record a download size and a total size.
 */
package com.renberex.xgame;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.view.View;

import java.io.File;

public class XGameZLauncherActivity extends NativeActivity {

	public final static int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = 0x00001000;
	/**
	 * Holds the most recent instance, assigned in onCreate.
	 */
	private static XGameZLauncherActivity launcherActivity;
	/**
	 * Counts onCreate calls for as long as the process keeps this static value.
	 */
	static int launchCount = 0;

	public static final int SYSTEM_UI_FLAG_LAYOUT_STABLE = 0x00000100;
	public static final int SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = 0x00000200;
	public static final int SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = 0x00000400;
	public static final int SYSTEM_UI_FLAG_FULLSCREEN = 0x00000004;
	int nDownloadSize = 0;
	int nTotalSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		launcherActivity = this;
		// hand over to the main game activity right away
		StartMainGame(this);
		// The redirect is started before launchCount is incremented, and both happen in the same
		// onCreate call.
		getPackageName();
		launchCount++;
	}

	public void init() {
		getPackageName();
	}

	private void setScreenModeAndBrightness(int screenMode, int screenBrightness) {
		// Writing system settings throws, for example a SecurityException without the
		// write-settings permission. The exception is printed and the brightness stays unchanged.
		try {
			Settings.System.putInt(this.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE, screenMode);
			Settings.System.putInt(this.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, screenBrightness);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int getChannelAdType() {
		getPackageName();
		return 0;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void executeDelayed() {
		// The Handler binds to the calling thread's Looper, so this must run on a thread that has
		// one, such as the UI thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				hideNavBar();
			}
		}, 500);
	}

	private void hideNavBar()
	{
		// Below KitKat nothing is changed, because sticky immersive mode needs API 19.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	public static void StartMainGame(Activity act) {
		Intent intent = act.getIntent();
		// Retargeting the original intent keeps its action, data and extras for XGameMainActivity.
		// CLEAR_TOP removes activities above an existing instance of it.
		intent.setClass(act, XGameMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		act.startActivity(intent);
		act.finish();
	}

	public static void PrepareGameResource(String path, XGameZLauncherActivity act)
	{
	}

	public static float GetExternalStorageSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// The result is free bytes, not total size: 4096-byte blocks times 1,000,000 free blocks
		// gives 4,096,000,000. A float holds only about 7 significant digits, so large sizes are
		// approximate.
		return (float)blockSize * availableBlocks;
	}
	
	public static float GetDataSize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return (float)blockSize * availableBlocks;
	}
	
	public void SetDownloadSize(int nSize)
	{
		nDownloadSize = nSize;
	}

	public int GetDownloadSize()
	{
		return nDownloadSize;
	}
	
	public void SetTotalSize(int nSize)
	{
		nTotalSize = nSize;
	}

	public int GetTotalSize()
	{
		return nTotalSize;
	}
}
