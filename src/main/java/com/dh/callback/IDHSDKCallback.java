package com.dh.callback;

/**
 * Receives every SDK result: the request code of the operation (see DHSDKConst), 0 for success or
 * another status, and the result data (JSON or a message).
 */
public interface IDHSDKCallback {
	void onDHSDKResult(int requestCode, int resultCode, String resultData);
}
