/*
 * Holds the fixed status messages, integer result codes and login-type labels used by the platform
 * layer, on top of whatever DHSDKConst declares. All of them are compile-time constants with no
 * state.
 */
package com.dh.platform.status;

import com.dh.DHSDKConst;

public class StatusMessages extends DHSDKConst {
	public static final String loginNull = "login null";
	public static final String netNull = "net null";

	/**
	 * The only message in this class written in Chinese rather than English.
	 */
	public static final String payDisabledMessage = "充值系统已关闭";

	public static final String failPlatformInit = "fail to init platform";
	public static final String failPayInfo = "fail to get pay info";

	public static final String payInfoIncomplete = "pay info incomplete";
	public static final String operationSuccess = "operation successed";
	public static final String operationFailed = "operation_failed";
	public static final String operationComplete = "operation_complete";

	public static final String userCancel = "user cancel";
	public static final String userClose = "user close";

	/**
	 * Result codes are 0 for success, -1 for error and 1 for any other outcome, so a success check
	 * should compare with resultSuccess rather than test for a positive value.
	 */
	public static final int resultSuccess = 0;
	public static final int resultError = -1;
	public static final int resultOther = 1;

	public static final String loadConfigSuccess = "load config success";
	public static final String loadConfigFailed = "load config failed";
	public static final String restoreConfigSuccess = "restore config success";

	/**
	 * Login-type labels share the LoginType_ prefix; compare against these constants rather than
	 * retyping the literals.
	 */
	public static final String loginTypeCommon = "LoginType_Common";
	public static final String loginTypeReg = "LoginType_Reg";
	public static final String loginTypeQuickTjl = "LoginType_Quick_Tjl";
	public static final String loginTypeQuickVisitor = "LoginType_Quick_Visitor";
	public static final String loginTypeQuickHistory = "LoginType_Quick_History";
	public static final String loginTypeBinding = "LoginType_Binding";
	public static final String loginTypeKd = "LoginType_Kd";
	public static final String payError = "PAY ERROY";
	public static final String payUserExit = "PAY USER EXIT";
	public static final String initOk="init ok";
	public static final String initFail="init fail";

	public static final String loginOutSuccess = "login out success!";
	public static final String loginOutFailed = "login out failed!";
}
