package com.dh.platform.callback;

import com.dh.platform.entities.DHPlatformOrderResult;

/**
 * Result of an order post: the server's answer when its result is 1, or the error.
 */
public interface OrderResultCallback {
	void onResult(DHPlatformOrderResult result);

	void onFailed(int errorNo, String strMsg);
}
