/*
 * Static bridge methods that let the game core reach Android features through one class. Calls
 * that touch the UI, updates, payments or login are wrapped in a Message and queued on
 * XGameMainActivity.messageHandler, so they return at once and the work runs later on that
 * handler's thread. Device, memory, battery and location queries are forwarded to XGameInfo, and
 * map, share and account calls go to the XGameSDKHelper singleton. The rest call
 * XGameMainActivity.mainActivity directly. Both the handler and mainActivity must already be set
 * before any of these calls, or they throw.
 */
package com.renberex.xgame;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Message;

import com.renberex.xgame.sdk.XGameSDKHelper;
import com.renberex.xgame.util.CPUInfoUtil;
import com.renberex.xgame.util.RateUtil;

import java.io.File;
import java.util.Locale;

public class XGameJNIHelper
{
	/**
	 * The three update values travel together in one UpdateMessage under the UPDATE code, and the
	 * handler reads them from there.
	 */
	public static void downloadAppJNI(String apkName, String url, String md5)
	{
		Message lMsg = new Message();
		lMsg.what = MessageHandler.UPDATE;
		lMsg.obj = new MessageHandler.UpdateMessage(apkName, url, md5);
		XGameMainActivity.messageHandler.sendMessage(lMsg);
	}
	public static void exitGameJNI()
	{
		XGameMainActivity.messageHandler.sendMessage(XGameMainActivity.messageHandler.obtainMessage(MessageHandler.EXIT_GAME));
	}
	public static void restartGameJNI()
	{
		XGameMainActivity.messageHandler.sendMessage(XGameMainActivity.messageHandler.obtainMessage(MessageHandler.RESTART_GAME));
		System.err.println("restartGameJNI");
	}
	public static void openUrlJNI(String url)
	{
		// obtainMessage puts the code and the url in one pooled Message, so the handler reads the
		// url from msg.obj.
		XGameMainActivity.messageHandler.sendMessage(XGameMainActivity.messageHandler.obtainMessage(MessageHandler.OPEN_URL, url));
	}
	
	public static void rateAppJNI(String marketPkgName, String marketActivityName, String appID)
	{
		Message lMsg = new Message();
		lMsg.what = MessageHandler.RATE_APP;
		lMsg.obj = new MessageHandler.RateMessage(marketPkgName, marketActivityName, appID);
		XGameMainActivity.messageHandler.sendMessage(lMsg);
	}
	
	public static void showToastJNI(String msg, boolean isSavePicture)
	{
		Message lMsg = new Message();
		lMsg.what = MessageHandler.SHOW_TOAST;
		lMsg.obj = new MessageHandler.ToastMessage(msg, isSavePicture);
		XGameMainActivity.messageHandler.sendMessage(lMsg);
	}
	
	/**
	 * The position, size and default scale are passed through unchanged in a WebViewMessage. Their
	 * units are whatever the handler for LOAD_WEB_MSG expects.
	 */
	public static void loadWebViewJNI(String url, float x, float y, float width, float height, float defaultScale)
	{
		Message lMsg = new Message();
		lMsg.what = MessageHandler.LOAD_WEB_MSG;
		lMsg.obj = new MessageHandler.WebViewMessage(url, x, y, width, height, defaultScale);
		XGameMainActivity.messageHandler.sendMessage(lMsg);
	}
	public static void removeWebViewJNI()
	{
		XGameMainActivity.messageHandler.sendMessage(XGameMainActivity.messageHandler.obtainMessage(MessageHandler.REMOVE_WEB_MSG));
	}
	/**
	 * The JSON text is not parsed here. It is queued as a raw String in msg.obj for the
	 * PAYMENT_MSG handler.
	 */
	public static void paymentJNI(String jsonString)
	{
		Message lMsg = new Message();
		lMsg.what =  MessageHandler.PAYMENT_MSG;
		lMsg.obj = jsonString;
		XGameMainActivity.messageHandler.sendMessage(lMsg);
	}

	public static void openLoginJNI(String jsonString)
	{
		Message lMsg = new Message();
		lMsg.what =  MessageHandler.OPEN_LOGIN;
		lMsg.obj = jsonString;
		XGameMainActivity.messageHandler.sendMessage(lMsg);
	}
	
	public static void openLogOutJNI()
	{
		XGameMainActivity.messageHandler.sendMessage(XGameMainActivity.messageHandler.obtainMessage(MessageHandler.OPEN_LOGOUT));
	}
	
	public static void submitExtendDataJNI(String jsonString)
	{
		Message lMsg = new Message();
		lMsg.what = MessageHandler.SUBMIT_EXTEND_DATA_MSG;
		lMsg.obj = jsonString;
		XGameMainActivity.messageHandler.sendMessage(lMsg);
	}
	
	/**
	 * Unlike the methods above, this and the other SDK calls run directly on the caller's thread,
	 * not through the message queue.
	 */
	public static void displayMapAroundSelf(double longitude, double latitude)
	{
		XGameSDKHelper.getInstance().displayMapAroundSelf(longitude, latitude);
	}
	
	public static boolean searchGeo(float fLatitude, float fLongitude)
	{
		return XGameSDKHelper.getInstance().searchGeo(fLatitude, fLongitude);
	}
	
	public static double getDistanceByLatLng(double startLatitude, double startLongitude, double endLatitude, double endLongitude)
	{
		return XGameSDKHelper.getInstance().getDistanceByLatLng(startLatitude, startLongitude, endLatitude, endLongitude);
	}
	
	public static int getBatteryState()
	{
		return XGameInfo.getBatteryState();
	}
	
	public static float getBatteryPercent()
	{
		return XGameInfo.getBatteryPercent();
	}
	
	public static int getNetworkTypes()
	{
		return XGameInfo.getNetworkTypes();
	}
	
	public static long getTotalMemory()
	{
		return XGameInfo.getTotalMemory();
	}
	
	public static long getAvailMemory()
	{
		return XGameInfo.getAvailMemory();
	}
	
	public static long getApplicationUsedMemory()
	{
		return XGameInfo.getApplicationUsedMemory();
	}
	
	public static long getTotalDiskSize()
	{
		return XGameInfo.getTotalDiskSize();
	}
	
	public static long getDeviceAvailableDiskSize()
	{
		return XGameInfo.getDeviceAvailableDiskSize();
	}
	
	public static String getDeviceSystemVersion()
	{
		return XGameInfo.getDeviceSystemVersion();
	}
	
	public static String getDeviceSystemName()
	{
		return XGameInfo.getDeviceSystemName();
	}
	
	public static String getDeviceModel()
	{
		return XGameInfo.getDeviceModel();
	}
	
	public static String getDeviceUUID()
	{
		return XGameInfo.getDeviceUUID();
	}
	
	public static void startLocation()
	{
		XGameInfo.startLocation();
	}
	
	public static void stopLocation()
	{
		XGameInfo.stopLocation();
	}
	
	public static double getLantitude()
	{
		return XGameInfo.getLatitude();
	}
	
	public static double getLongitude()
	{
		return XGameInfo.getLongitude();
	}
	
	public static void mobileVibrate(int iMSTime)
	{
		XGameInfo.mobileVibrate(iMSTime);
	}
	
	public static int getDeviceDPI()
	{
		return XGameMainActivity.mainActivity.getDeviceDPI();
	}
	
	/**
	 * The result is "width.height", for example a 1080 by 1920 display gives "1080.1920".
	 */
	public static String getDeviceResolution()
	{
		Point size = new Point();
		// At API 16 and below getSize is used. Newer versions use getRealSize, which reports the
		// full display without subtracting system decorations.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
			XGameMainActivity.mainActivity.getWindowManager().getDefaultDisplay().getSize(size);
		else
			XGameMainActivity.mainActivity.getWindowManager().getDefaultDisplay().getRealSize(size);
		return size.x + "." + size.y;
	}
	
	public static String getQRCodeByInfo(String info)
	{
		return XGameMainActivity.mainActivity.getQRCodeByInfo(info);
	}
	
	public static void startScanQRCode()
	{
		XGameMainActivity.mainActivity.startScanQRCode();
	}
	
	public static String getNetWorkDBM()
	{
		return XGameMainActivity.mainActivity.getCurrentDBM();
	}
	
	public static void share(String platform, String type, String data)
	{
		XGameSDKHelper.getInstance().share(platform, type, data);
	}
	
	public static void like(String platform, int likeType, String likeID)
	{
		XGameSDKHelper.getInstance().like(platform, likeType, likeID);
	}
	
	/**
	 * The address, count and both long values are passed on unchanged. objID and nUserData are
	 * given back to the caller by mainActivity's ping code.
	 */
	public static void pingAddress(String address, int count, long objID, long nUserData)
	{
		XGameMainActivity.mainActivity.pingAddress(address, count, objID, nUserData);
	}
	
	public static String getSystemLanguage()
	{
		// The language is the default locale's code, such as "en", and may be an empty string if
		// the locale sets none.
		return Locale.getDefault().getLanguage();
	}
	
	public static String getSystemLocation()
	{
		return Locale.getDefault().getCountry();
	}
	
	public static void initLeBian()
	{
		XGameSDKHelper.getInstance().initLeBian();
	}
	
	public static int getCPUMaxFreqKHz()
	{
		return CPUInfoUtil.getCPUMaxFreqKHz();
	}
	
	public static void scanPhoto(String imgFileName) {
		// Broadcasting the file URI asks the media scanner to index the image, so it shows up in
		// gallery apps.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(imgFileName);
	    Uri contentUri = Uri.fromFile(file);
	    mediaScanIntent.setData(contentUri);
	    XGameMainActivity.mainActivity.sendBroadcast(mediaScanIntent);
	}
	
	/**
	 * The SDK result is inverted into a status code: a true check returns 0 and a false one
	 * returns 1.
	 */
	public static int checkToken()
	{
		if (XGameSDKHelper.getInstance().checkToken())
			return 0;
		else
			return 1;
	}
	
	public static int getChannelID()
	{
		int channelID = 1058; // default when the manifest meta-data cannot be read
		try 
		{
			ApplicationInfo appInfo = XGameMainActivity.mainActivity.getPackageManager().
					getApplicationInfo(XGameMainActivity.mainActivity.getPackageName(), PackageManager.GET_META_DATA);
			// Any failure keeps the default, for example a missing package or a null metaData
			// bundle. If the bundle exists but has no publish_version entry, Bundle.getInt returns
			// 0 instead.
			channelID = appInfo.metaData.getInt("publish_version");
		} 
		catch (Exception e) 
		{
		}
		
		return channelID;
	}
	
	public static void linkAccount(String loginInfo)
	{
		XGameSDKHelper.getInstance().linkAccount(loginInfo);
	}
	
	public static void getLinkedInfo()
	{
		XGameSDKHelper.getInstance().getLinkedInfo();
	}
	
	public static void querySkus(String productIDs)
	{
		XGameSDKHelper.getInstance().querySkus(productIDs);
	}
	
	public static void rateApp(String data)
	{
		RateUtil.Rate(XGameMainActivity.mainActivity, "", "", "");
	}
	
	public static void invite(String data)
	{
		XGameSDKHelper.getInstance().invite(data);
	}
	
	public static void bindAccount()
	{
		XGameSDKHelper.getInstance().bindAccount();
	}
	
	public static void openCS(String loginInfo)
	{
		XGameSDKHelper.getInstance().openCS(loginInfo);
	}
}
