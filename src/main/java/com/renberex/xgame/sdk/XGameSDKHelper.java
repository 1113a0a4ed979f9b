package com.renberex.xgame.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dh.DHSDKHelper;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.platform.DHPlatform;
import com.renberex.xgame.JavaNativeCalls;
import com.renberex.xgame.MessageHandler;
import com.renberex.xgame.XGameMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The game's side of the publisher SDK (DHSDKHelper) and of the map functions. Every SDK result
 * goes to one DHSDKCallback, which hands it on to the engine. Calls run against
 * XGameMainActivity.mainActivity.
 */
public class XGameSDKHelper {
	private static final String TAG = "XGameSDKHelper";
	private static XGameSDKHelper instance = new XGameSDKHelper();
	private final DHSDKCallback callback = new DHSDKCallback();

	private XGameSDKHelper() {
	}

	public static XGameSDKHelper getInstance() {
		return instance;
	}

	public DHSDKCallback getCallback() {
		return callback;
	}

	private Activity activity() {
		return XGameMainActivity.mainActivity;
	}

	/** A JSON object as a map of its values' texts; empty when the text is no JSON object. */
	private static HashMap<String, String> jsonToMap(String json) {
		HashMap<String, String> map = new HashMap<String, String>();
		JSONObject obj = DHJsonUtils.fromJson(json);
		if (obj != null) {
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, obj.optString(key));
			}
		}
		return map;
	}

	/**
	 * msg.obj is the engine's login JSON: with a "channel" the player signs in through that
	 * channel ("guest" for a guest), without one the SDK logs in again with the saved account or
	 * as a guest.
	 */
	public void openLogin(Message msg) {
		JSONObject params = DHJsonUtils.fromJson((String) msg.obj);
		String channel = params == null ? "" : params.optString("channel");
		if (TextUtils.isEmpty(channel)) {
			DHSDKHelper.getInstance().getPlatform().login(activity(), callback);
		} else {
			DHSDKHelper.getInstance().getPlatform().login(activity(), channel, callback);
		}
	}

	public void openLogout() {
		DHSDKHelper.getInstance().getPlatform().logout(activity(), callback);
	}

	/** msg.obj is the order JSON the SDK's pay reads. */
	public void payment(Message msg) {
		DHSDKHelper.getInstance().getPlatform().pay(activity(), (String) msg.obj, callback);
	}

	/** msg.obj is the role JSON; its "type" names the event (entering a server, levelling up...). */
	public void submitExtendData(Message msg) {
		String data = (String) msg.obj;
		JSONObject params = DHJsonUtils.fromJson(data);
		String type = params == null ? "" : params.optString("type");
		DHSDKHelper.getInstance().getPlatform().setGameUserInfo(activity(), type, data);
	}

	/** productIDs: the product ids, separated by commas. */
	public void querySkus(String productIDs) {
		ArrayList<String> skus = new ArrayList<String>();
		for (String sku : productIDs.split(",")) {
			if (sku.trim().length() > 0) {
				skus.add(sku.trim());
			}
		}
		DHSDKHelper.getInstance().getPlatform().querySkus(activity(), skus, callback);
	}

	/** Links the account to a channel: loginInfo is the channel's name or a JSON with "channel". */
	public void linkAccount(String loginInfo) {
		JSONObject params = DHJsonUtils.fromJson(loginInfo);
		String channel = params == null ? loginInfo : params.optString("channel");
		DHSDKHelper.getInstance().getPlatform().link(activity(), channel, callback);
	}

	public void getLinkedInfo() {
		DHSDKHelper.getInstance().getPlatform().queryLinkedInfo(activity(), callback);
	}

	/** Opens the SDK's link dialog, which lists the channels the account can be bound to. */
	public void bindAccount() {
		DHSDKHelper.getInstance().getPlatform().link(activity(), callback);
	}

	/** True while the SDK holds a signed-in account. */
	public boolean checkToken() {
		return DHPlatform.getInstance().getSDKCfg().isLogin();
	}

	/**
	 * platform names the share network; this build has one (the SDK's dh_shareName). type is
	 * "photo" (data: "imageURI", or a file path), "video" ("videoURI"), "multimedia" (both), or a
	 * link (contentURL, contentTitle, imageURL, contentDescription); data is a JSON object.
	 */
	public void share(String platform, String type, String data) {
		HashMap<String, String> params = jsonToMap(data);
		Activity activity = activity();
		if ("photo".equals(type)) {
			HashMap<String, Object> photo = new HashMap<String, Object>();
			String image = params.containsKey("imageURI") ? params.get("imageURI") : data;
			if (image != null && image.startsWith("/")) {
				image = Uri.fromFile(new File(image)).toString();
			}
			photo.put("imageURI", image);
			DHSDKHelper.getInstance().getShare().sharePhoto(activity, photo, callback);
		} else if ("video".equals(type)) {
			DHSDKHelper.getInstance().getShare().shareVideo(activity, params, callback);
		} else if ("multimedia".equals(type)) {
			DHSDKHelper.getInstance().getShare().shareMultiMedia(activity, new IdentityHashMap<String, String>(params),
					callback);
		} else {
			DHSDKHelper.getInstance().getShare().shareLinks(activity, params, callback);
		}
	}

	/** Opens the like page of likeID (likeType is the share network's object type). */
	public void like(String platform, int likeType, String likeID) {
		DHSDKHelper.getInstance().getShare().like(activity(), likeID, likeType, callback);
	}

	/** data: a JSON object with the invitation's "title" and "msg". */
	public void invite(String data) {
		DHSDKHelper.getInstance().getShare().gameInvite(activity(), jsonToMap(data), callback);
	}

	/** Opens customer service (the FAQ); loginInfo's JSON fields go along as the player's data. */
	public void openCS(String loginInfo) {
		JSONObject info = DHJsonUtils.fromJson(loginInfo);
		if (info == null) {
			DHSDKHelper.getInstance().getFaq().showFaqs(activity());
		} else {
			HashMap<String, Object> meta = new HashMap<String, Object>(jsonToMap(loginInfo));
			DHSDKHelper.getInstance().getFaq().showFaqs(activity(), meta);
		}
	}

	/** The SDK agreed to exit: the game ends. */
	public void exitGame() {
		Activity activity = activity();
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * There is no update SDK in this build: the update check ends at once, through the handler's
	 * UPDATE_FINISHED.
	 */
	public void initLeBian() {
		XGameMainActivity.messageHandler.sendEmptyMessage(MessageHandler.UPDATE_FINISHED);
	}

	public void onLeBianFinish() {
		JavaNativeCalls.RunOnNativeThread(new Runnable() {
			public void run() {
				JavaNativeCalls.onLeBianFinish();
			}
		});
	}

	/** Shows the map around the given point in the device's map app. */
	public void displayMapAroundSelf(double longitude, double latitude) {
		Uri uri = Uri.parse(String.format(Locale.US, "geo:%f,%f?z=16", latitude, longitude));
		try {
			activity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "no map app: " + e);
		}
	}

	/**
	 * Looks up the address at the point on a worker thread; OnReciveLocation gets 0 and the
	 * address, or 1 and "" when there is none. False when the device has no geocoder.
	 */
	public boolean searchGeo(final float fLatitude, final float fLongitude) {
		if (!Geocoder.isPresent()) {
			return false;
		}
		final Geocoder geocoder = new Geocoder(activity(), Locale.getDefault());
		new Thread(new Runnable() {
			public void run() {
				String address = "";
				int error = 1;
				try {
					List<Address> found = geocoder.getFromLocation(fLatitude, fLongitude, 1);
					if (found != null && !found.isEmpty()) {
						Address a = found.get(0);
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
							sb.append(i > 0 ? " " : "").append(a.getAddressLine(i));
						}
						address = sb.toString();
						error = 0;
					}
				} catch (Exception e) {
					Log.w(TAG, "geocode failed: " + e);
				}
				final int errorCode = error;
				final String result = address;
				JavaNativeCalls.RunOnNativeThread(new Runnable() {
					public void run() {
						JavaNativeCalls.OnReciveLocation(errorCode, fLatitude, fLongitude, result);
					}
				});
			}
		}, "xgame-geo").start();
		return true;
	}

	/** The distance in metres between the two points. */
	public double getDistanceByLatLng(double startLatitude, double startLongitude, double endLatitude,
			double endLongitude) {
		float[] results = new float[1];
		Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, results);
		return results[0];
	}
}
