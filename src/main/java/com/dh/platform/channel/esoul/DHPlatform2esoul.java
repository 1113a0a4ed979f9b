package com.dh.platform.channel.esoul;

import android.content.Context;

import com.dh.platform.channel.renberex.DHPlatform2dianhun;
import com.dh.server.DHUrl;

/**
 * The overseas own-account sign-in ("esoul"): the publisher's account sign-in under the esoul
 * channel, bound to guests through the overseas link address.
 */
public class DHPlatform2esoul extends DHPlatform2dianhun {
	private static final DHPlatform2esoul instance = new DHPlatform2esoul();

	private DHPlatform2esoul() {
	}

	public static DHPlatform2esoul getInstance() {
		return instance;
	}

	@Override
	protected String channel() {
		return "esoul";
	}

	@Override
	protected String linkUrl(Context context) {
		return DHUrl.overseaGuestlinkThirdPartyUrl(context);
	}
}
