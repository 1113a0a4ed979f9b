package com.dh.platform.callback;

import com.dh.platform.entities.DHPlatformLoginResult;

/**
 * Result of a login request: the shared login result, or the error number and message.
 */
public interface LoginCallback {
	void onResult(DHPlatformLoginResult result);

	void onFailed(int errorNo, String strMsg);
}
