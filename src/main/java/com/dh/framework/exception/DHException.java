package com.dh.framework.exception;

import com.dh.logsdk.log.Log;

/**
 * Wraps a caught error so that it can be logged in one call: new DHException(e).log().
 */
public class DHException extends Exception {

	private static final long serialVersionUID = 1L;

	public DHException() {
		super();
	}

	public DHException(Throwable cause) {
		super(cause);
	}

	public void log() {
		Log.e(android.util.Log.getStackTraceString(getCause() != null ? getCause() : this));
	}
}
