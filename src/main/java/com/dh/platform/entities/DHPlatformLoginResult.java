package com.dh.platform.entities;

import com.dh.framework.utils.DHTextUtils;

/**
 * The account of the current login. Fields are never null, so callers may compare them directly.
 */
public class DHPlatformLoginResult {
	public String account = "";
	public String accountid = "";
	public String token = "";
	public String accountview = "";
	public String guestid = "";
	public String mobileinfo = "";
	public String logintype = "";
	public String sign = "";
	public String timestamp = "";
	public String memo = "";
	public String bindChannel = "";

	public void clear() {
		account = "";
		accountid = "";
		token = "";
		accountview = "";
		guestid = "";
		mobileinfo = "";
		logintype = "";
		sign = "";
		timestamp = "";
		memo = "";
		bindChannel = "";
	}

	/**
	 * Logged in once the server has given a token for an account or a guest.
	 */
	public boolean isLogin() {
		return !DHTextUtils.isEmpty(token)
				&& (!DHTextUtils.isEmpty(accountid) || !DHTextUtils.isEmpty(guestid));
	}
}
