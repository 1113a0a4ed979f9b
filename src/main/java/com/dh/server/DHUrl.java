/*
 * Each public method joins the configured base with one fixed path through url(). The base is read
 * from the config again on every call, so a changed setting shows up in the next address built. No
 * address is cached or checked.
 */
package com.dh.server;

import android.content.Context;

import com.dh.framework.DHFramework;

/**
 * Every address of the publisher's server, built from one setting: the meta-data "dh_serverUrl"
 * (read through DHFramework's config, where tests may replace it).
 */
public class DHUrl {

	/**
	 * Removes every trailing slash from the base, so the path's leading slash is the only
	 * separator. A base ending in "//" loses both slashes before the path is added.
	 */
	private static String url(Context context, String path) {
		// The config is fetched again on each call rather than kept in a field.
		String base = DHFramework.getInstance().getConf(context).DATA.getString("dh_serverUrl", "");
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base + path;
	}

	public static String quickSigninUrl(Context context) {
		return url(context, "/oversea/guest/login");
	}

	public static String domesticGuestLoginUrl(Context context) {
		return url(context, "/domestic/guest/login");
	}

	public static String loginCheckUrl(Context context) {
		return url(context, "/login/check");
	}

	public static String accountSigninUrl(Context context) {
		return url(context, "/account/signin");
	}

	public static String overseaGuestlinkThirdPartyUrl(Context context) {
		return url(context, "/oversea/guest/link");
	}

	public static String domesticGuestlinkThirdPartyUrl(Context context) {
		return url(context, "/domestic/guest/link");
	}

	public static String linkedInfoUrl(Context context) {
		return url(context, "/account/linked");
	}

	public static String userCenterUrl(Context context) {
		return url(context, "/account/center");
	}

	public static String getRequestOrderUrl(Context context) {
		return url(context, "/order/request");
	}

	public static String getOrderUrl(Context context) {
		return url(context, "/order/check");
	}

	public static String querySkusUrl(Context context) {
		return url(context, "/product/skus");
	}

	public static String gameUserInfoUrl(Context context) {
		return url(context, "/role/submit");
	}
}
