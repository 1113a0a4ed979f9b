package com.dh.platform.callback;

import com.dh.platform.entities.DHTransData;

/**
 * Result of an order request: the order data with its order id, or the error.
 */
public interface PayCallback {
	void onResult(DHTransData data);

	void onFailed(int errorNo, String strMsg);
}
