/*
 * Handler that turns message codes posted from elsewhere into work on its looper's thread. That
 * work is SDK calls on the XGameSDKHelper singleton, web view, exit and restart actions on the
 * owning activity, toasts, opening links, rating and APK downloads. Message.obj is cast to the
 * type that each code expects, such as a String for OPEN_URL or an UpdateMessage for UPDATE. A
 * sender that pairs a code with any other type causes a ClassCastException here. The nested
 * classes are mutable value holders meant to ride in Message.obj.
 */
package com.renberex.xgame;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.renberex.xgame.sdk.XGameSDKHelper;
import com.renberex.xgame.util.RateUtil;

public class MessageHandler extends Handler {
	/**
	 * Codes with no case in handleMessage fall through the switch and are dropped without effect;
	 * OPEN_ANTI_ADDICTION has a case but also does nothing.
	 */
	public final static int UPDATE_FINISHED = 1000;
	public final static int UPDATE_ING = 1001;
	public final static int LOAD_WEB_MSG = 1026;
	public final static int REMOVE_WEB_MSG = 1025;
	public final static int PAYMENT_MSG = 1024;
	public final static int ON_HOME = 1023;
	public final static int ACTIVITY_MSG_NOTIFY = 1027;
	public final static int OPEN_URL = 1028;
	public final static int SAMPLE_SHARE = 1029;
	public final static int RATE_APP = 1030;
	public final static int SHOW_TOAST = 1031;
	public final static int NOTIFY_DELAY = 1032;
	public final static int UPDATE = 1033;
	public final static int EXIT_GAME = 1034;
	public final static int OPEN_LOGIN = 1036;
	public final static int OPEN_LOGOUT = 1037;
	public final static int RESTART_GAME = 1039;
	public final static int OPEN_ANTI_ADDICTION = 2014;
	public final static int SUBMIT_EXTEND_DATA_MSG = 2048;
	public final static int SET_PUSH_INFO_MSG = 2088;
	public final static int SHARE_SDK_INFO_MSG = 2099;
	public final static int MORE_API = 9999;
	
	private XGameMainActivity mActivity;

	/**
	 * The implicit Handler() constructor binds to the calling thread's Looper, so this must be
	 * built on a thread that has one; otherwise it throws RuntimeException.
	 */
	public MessageHandler(XGameMainActivity activity) {
		mActivity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case SUBMIT_EXTEND_DATA_MSG:
			XGameSDKHelper.getInstance().submitExtendData(msg);
			break;
		case PAYMENT_MSG:
			XGameSDKHelper.getInstance().payment(msg);
			break;
		case OPEN_LOGIN:
			XGameSDKHelper.getInstance().openLogin(msg);
			break;
		case OPEN_LOGOUT:
			XGameSDKHelper.getInstance().openLogout();

			break;
		case UPDATE_FINISHED:
			XGameSDKHelper.getInstance().onLeBianFinish();
			break;
		case OPEN_ANTI_ADDICTION:
			break;

		case LOAD_WEB_MSG:
			mActivity.loadWebView(msg);
			break;
		case REMOVE_WEB_MSG:
			mActivity.removeWebView();
			break;
		case OPEN_URL:
			handleOpenUrl(msg);
			break;
		case SHOW_TOAST:
			ToastMessage message = (ToastMessage) msg.obj;
			Toast toast = Toast.makeText(mActivity, message.text,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 100);
			toast.show();
			break;
		case EXIT_GAME:
			mActivity.exitGame();
			break;
		case RESTART_GAME:
			// The launcher starts over in a new task, which ends this one and its main activity.
			Intent restart = new Intent(mActivity, XGameZLauncherActivity.class);
			restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			mActivity.startActivity(restart);
			break;
		case RATE_APP:
			RateMessage rate = (RateMessage) msg.obj;
			RateUtil.Rate(mActivity, rate.marketPkgName, rate.marketActivityName, rate.appID);
			break;
		case UPDATE:
			// The system downloads the APK into the app's download folder; the notification it
			// leaves when done opens the APK for installing.
			UpdateMessage update = (UpdateMessage) msg.obj;
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(update.url));
			// apkName is the path of the file under the app-specific external Downloads folder.
			request.setDestinationInExternalFilesDir(mActivity, Environment.DIRECTORY_DOWNLOADS, update.apkName);
			request.setMimeType("application/vnd.android.package-archive");
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			((DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
			break;
		}

	}

	/**
	 * msg.obj must be a URL String. ACTION_VIEW lets the system pick the app; if none can open the
	 * URI, startActivity throws ActivityNotFoundException, which is not caught.
	 */
	private void handleOpenUrl(Message msg) {
		String url = (String) msg.obj;
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		mActivity.startActivity(it);
	}

	/**
	 * Screen position, size and scale for a web view plus its URL, all public and set once by the
	 * constructor.
	 */
	public static class WebViewMessage {
		public String url;
		public float x;
		public float y;
		public float width;
		public float height;
		public float scale;

		public WebViewMessage(String url, float x, float y, float width,
				float height, float scale) {
			this.url = url;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.scale = scale;
		}
	}

	public static class ShareMessage {
		public String text;
		public String filePath;
		public String assetFileName;

		/**
		 * The parameter order (filePath, assetFileName, text) differs from the field order, so
		 * callers must follow the constructor, not the fields.
		 */
		public ShareMessage(String filePath, String assetFileName, String text) {
			this.filePath = filePath;
			this.assetFileName = assetFileName;
			this.text = text;
		}
	}

	public static class RateMessage {
		public String marketPkgName;
		public String marketActivityName;
		public String appID;

		public RateMessage(String marketPkgName, String marketActivityName,
				String appID) {
			this.marketPkgName = marketPkgName;
			this.marketActivityName = marketActivityName;
			this.appID = appID;
		}
	}

	public static class ToastMessage {
		public String text;
		public boolean isSavePicture;

		public ToastMessage(String text, boolean isSavePicture) {
			this.isSavePicture = isSavePicture;
			this.text = text;
		}
	}

	/**
	 * Holds a scheduled notification's text, sound, trigger and repeat times and IDs. The repeat
	 * flag is kept as a String, and handleMessage has no case that reads this type.
	 */
	public static class NotificationMessage {
		public int soundID;
		public String title;
		public String content;
		public String tickerText;
		public long triggerTime;
		public long repeatTime;
		public int notifiID;
		public String isRepeatStr;
		public int preferencesID;

		public NotificationMessage(String tickerText, int soundID,
				String title, String content, long triggerTime,
				long repeatTime, int notifiID, String isRepeatStr,
				int preferencesID) {
			this.tickerText = tickerText;
			this.soundID = soundID;
			this.title = title;
			this.content = content;
			this.triggerTime = triggerTime;
			this.repeatTime = repeatTime;
			this.notifiID = notifiID;
			this.isRepeatStr = isRepeatStr;
			this.preferencesID = preferencesID;
		}
	}

	public static class UpdateMessage {
		public String url;
		public String apkName;
		public String md5;

		/**
		 * Takes apkName first and url second, the reverse of the field order. Swapping them would
		 * hand the file name to Uri.parse as the download address.
		 */
		public UpdateMessage(String apkName, String url, String md5) {
			this.url = url;
			this.apkName = apkName;
			this.md5 = md5;
		}
	}
}
