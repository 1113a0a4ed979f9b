package com.dh.platform.entities;

/**
 * The server's answer to an order post: result 1 is success, dh_order the server's order id.
 */
public class DHPlatformOrderResult {
	private int result = -1;
	private String dh_order;

	public int getResult() {
		return result;
	}

	public String getDh_order() {
		return dh_order;
	}
}
