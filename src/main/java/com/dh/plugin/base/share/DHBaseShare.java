package com.dh.plugin.base.share;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.common.DHBasePluginSub;

import java.util.HashMap;
import java.util.IdentityHashMap;

/**
 * Every share call is a no-op here, so a subclass overrides only what its channel supports. No
 * callback is invoked.
 */
public abstract class DHBaseShare extends DHBasePluginSub implements IDHShare {

	@Override
	public void shareLinks(Activity activity, HashMap<String, String> params, IDHSDKCallback dhCallback) {
	}

	@Override
	public void sharePhoto(Activity activity, HashMap<String, Object> params, IDHSDKCallback dhCallback) {
	}

	@Override
	public void shareVideo(Activity activity, HashMap<String, String> params, IDHSDKCallback dhCallback) {
	}

	@Override
	public void shareMultiMedia(Activity activity, IdentityHashMap<String, String> params, IDHSDKCallback dhCallback) {
	}

	@Override
	public void like(Object context, String objectId, int objectType, IDHSDKCallback dhCallback) {
	}

	@Override
	public void gameInvite(Activity activity, HashMap<String, String> params, IDHSDKCallback dhCallback) {
	}

	@Override
	public void rate(Activity activity, HashMap<String, String> params) {
	}
}
