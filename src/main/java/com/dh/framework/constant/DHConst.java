package com.dh.framework.constant;

/**
 * Request codes the plugins report with besides those of DHSDKConst: init and the lifecycle hooks
 * use 0, exit 3 and logout 4.
 */
public class DHConst {
	public static final int REQ_INIT = 0;
	public static final int REQ_EXIT = 3;
	public static final int REQ_LOGOUT = 4;
}
