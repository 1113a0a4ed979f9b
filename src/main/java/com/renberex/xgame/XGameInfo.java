/*
 * Provides static helpers and holds no instances. Every system lookup goes through
 * XGameMainActivity.mainActivity, so the calls need that activity's onCreate to have run first.
 * Most getters read fresh values from the system on each call. Only the location part keeps state:
 * startLocation registers a single listener, which stores the static latitude and longitude and
 * posts a notice to the engine's thread, and stopLocation removes it.
 */
package com.renberex.xgame;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device figures the engine asks for through XGameJNIHelper: battery, network, memory, disk,
 * system, model, a device UUID, the location and the vibrator. Sizes are in bytes.
 */
public class XGameInfo {
	/** Battery states, as getBatteryState gives them. */
	public static final int BATTERY_UNKNOWN = 0;
	public static final int BATTERY_UNPLUGGED = 1;
	public static final int BATTERY_CHARGING = 2;
	public static final int BATTERY_FULL = 3;

	/** Network types, as getNetworkTypes gives them. */
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;
	public static final int NETWORK_OTHER = 3;

	/**
	 * The preferences file and key under which the device UUID is kept after its first use.
	 */
	private static final String PREFS = "xgame_info";
	private static final String KEY_UUID = "device_uuid";

	/**
	 * Both stay 0 until a first fix arrives, so (0, 0) cannot be told apart from having no fix.
	 */
	private static double latitude = 0;
	private static double longitude = 0;
	/**
	 * Non-null while updates are registered; it also keeps startLocation from registering twice.
	 */
	private static LocationListener locationListener;

	/**
	 * Null until XGameMainActivity.onCreate has assigned it.
	 */
	private static Context context() {
		return XGameMainActivity.mainActivity;
	}

	/** The last battery broadcast (a sticky one), or null when the system has sent none. */
	private static Intent batteryIntent() {
		// A null receiver registers nothing, so there is nothing to unregister; the call only
		// returns the sticky intent.
		return context().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	public static int getBatteryState() {
		Intent battery = batteryIntent();
		if (battery == null) {
			return BATTERY_UNKNOWN;
		}
		// A missing status extra falls back to UNKNOWN, which maps to BATTERY_UNKNOWN.
		switch (battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)) {
		case BatteryManager.BATTERY_STATUS_CHARGING:
			return BATTERY_CHARGING;
		case BatteryManager.BATTERY_STATUS_FULL:
			return BATTERY_FULL;
		case BatteryManager.BATTERY_STATUS_DISCHARGING:
		// "Not charging" while plugged in is reported the same as discharging: BATTERY_UNPLUGGED.
		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			return BATTERY_UNPLUGGED;
		default:
			return BATTERY_UNKNOWN;
		}
	}

	/** The charge in percent (0 to 100), -1 when unknown. */
	public static float getBatteryPercent() {
		Intent battery = batteryIntent();
		if (battery == null) {
			return -1;
		}
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// Missing extras default to -1, and a scale of 0 would divide by zero, so either case
		// gives -1.
		if (level < 0 || scale <= 0) {
			return -1;
		}
		// 100f makes the division use floats: level 45 at scale 50 gives 90.0, and level 1 at
		// scale 3 gives about 33.33.
		return level * 100f / scale;
	}

	public static int getNetworkTypes() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no ConnectivityManager, no active network, or a network that is not connected, the
		// result is NETWORK_NONE.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		// Any connected type other than Wi-Fi or mobile, such as Ethernet, becomes NETWORK_OTHER.
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return NETWORK_WIFI;
		case ConnectivityManager.TYPE_MOBILE:
			return NETWORK_MOBILE;
		default:
			return NETWORK_OTHER;
		}
	}

	private static ActivityManager.MemoryInfo memoryInfo() {
		ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// getMemoryInfo fills the passed object in place.
		am.getMemoryInfo(info);
		return info;
	}

	public static long getTotalMemory() {
		return memoryInfo().totalMem;
	}

	public static long getAvailMemory() {
		return memoryInfo().availMem;
	}

	/** This process's proportional set size. */
	public static long getApplicationUsedMemory() {
		ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
		Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[] { android.os.Process.myPid() });
		if (infos == null || infos.length == 0 || infos[0] == null) {
			return 0;
		}
		// getTotalPss is in KiB; multiplying by 1024L gives bytes as a long, so 51200 KiB becomes
		// 52428800 bytes without int overflow.
		return infos[0].getTotalPss() * 1024L;
	}

	public static long getTotalDiskSize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// The long cast comes before the multiply: 4096-byte blocks times 1,000,000 blocks is
		// 4,096,000,000, past the int range.
		return (long) stat.getBlockSize() * stat.getBlockCount();
	}

	public static long getDeviceAvailableDiskSize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Counts only the free blocks that applications may use on the data partition.
		return (long) stat.getBlockSize() * stat.getAvailableBlocks();
	}

	public static String getDeviceSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceSystemName() {
		return "Android";
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * A UUID that stays the same for this device: made from ANDROID_ID (or at random where there
	 * is none) the first time, then kept in the app's preferences.
	 */
	public static String getDeviceUUID() {
		SharedPreferences prefs = context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// The "" default marks that no UUID has been stored yet.
		String uuid = prefs.getString(KEY_UUID, "");
		if (TextUtils.isEmpty(uuid)) {
			String androidId = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
			// nameUUIDFromBytes turns the same ANDROID_ID into the same UUID every time, so the
			// value can be rebuilt after the preferences are cleared; the random fallback cannot.
			uuid = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString()
					: UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
			// apply writes in the background, but the new value is already visible to the next
			// getString.
			prefs.edit().putString(KEY_UUID, uuid).apply();
		}
		return uuid;
	}

	/**
	 * Asks for location updates from every enabled provider (GPS first); each new position is
	 * kept and the engine is told through onUpdateGPSLocation. The newest of the providers' last
	 * known positions is taken at once. Without the location permission nothing starts.
	 */
	public static void startLocation() {
		final LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		// A second call while updates are running returns at once.
		if (lm == null || locationListener != null) {
			return;
		}
		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				updateLocation(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		try {
			Location newest = null;
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				if (lm.isProviderEnabled(provider)) {
					Location last = lm.getLastKnownLocation(provider);
					// Only a strictly newer time replaces the pick, so on a tie the GPS fix, which
					// is checked first, wins.
					if (last != null && (newest == null || last.getTime() > newest.getTime())) {
						newest = last;
					}
					// Updates come every 1000 ms with no minimum distance and are delivered on the
					// main looper, so the listener runs on the UI thread whichever thread called
					// startLocation.
					lm.requestLocationUpdates(provider, 1000, 0, locationListener, Looper.getMainLooper());
				}
			}
			if (newest != null) {
				updateLocation(newest);
			}
		} catch (SecurityException e) {
			// Without the permission the requests throw SecurityException.
			e.printStackTrace();
			// Clearing the listener lets a later call try again.
			locationListener = null;
		}
	}

	private static void updateLocation(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		// The notice carries no values; the position is readable only through getLatitude and
		// getLongitude.
		JavaNativeCalls.RunOnNativeThread(new Runnable() {
			public void run() {
				JavaNativeCalls.onUpdateGPSLocation();
			}
		});
	}

	public static void stopLocation() {
		if (locationListener != null) {
			LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
			// removeUpdates drops the listener from every provider it was registered with.
			lm.removeUpdates(locationListener);
			locationListener = null;
		}
	}

	public static double getLatitude() {
		return latitude;
	}

	public static double getLongitude() {
		return longitude;
	}

	public static void mobileVibrate(int iMSTime) {
		Vibrator vibrator = (Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE);
		// The duration is in milliseconds; on a device without a vibrator nothing happens.
		if (vibrator != null && vibrator.hasVibrator()) {
			vibrator.vibrate(iMSTime);
		}
	}
}
