/*
 * Covers the share plugin's calls; each takes parameters and, except rate, a callback.
 * shareMultiMedia takes an IdentityHashMap, which compares keys by reference, so several items can
 * use equal key strings as long as they are distinct String objects.
 */
package com.dh.plugin.base.share;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.IDHPluginSub;

import java.util.HashMap;
import java.util.IdentityHashMap;

public interface IDHShare extends IDHPluginSub {

	void shareLinks(Activity activity, HashMap<String, String> params, IDHSDKCallback dhCallback);

	void sharePhoto(Activity activity, HashMap<String, Object> params, IDHSDKCallback dhCallback);

	void shareVideo(Activity activity, HashMap<String, String> params, IDHSDKCallback dhCallback);

	void shareMultiMedia(Activity activity, IdentityHashMap<String, String> params, IDHSDKCallback dhCallback);

	/**
	 * context is the like view or the activity, as the channel needs.
	 */
	void like(Object context, String objectId, int objectType, IDHSDKCallback dhCallback);

	void gameInvite(Activity activity, HashMap<String, String> params, IDHSDKCallback dhCallback);

	void rate(Activity activity, HashMap<String, String> params);
}
