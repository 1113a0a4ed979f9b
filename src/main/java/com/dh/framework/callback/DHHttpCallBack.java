package com.dh.framework.callback;

import android.content.Context;

import com.dh.framework.widget.DHLoadingDialog;

/**
 * Result of a DHHttpUtils request, delivered on the main thread. With a context the loading dialog
 * shows over it while the request runs (unless showDialog is false); the overrides call super so
 * that it is dismissed.
 */
public class DHHttpCallBack<T> {

	private final DHLoadingDialog dialog;

	public DHHttpCallBack() {
		this(null, false);
	}

	public DHHttpCallBack(Context context) {
		this(context, true);
	}

	public DHHttpCallBack(Context context, boolean showDialog) {
		dialog = (context != null && showDialog) ? new DHLoadingDialog(context) : null;
	}

	/**
	 * Called by DHHttpUtils before the request is sent.
	 */
	public void onStart() {
		if (dialog != null) {
			dialog.showDialog();
		}
	}

	public void onSuccess(T t) {
		dismiss();
	}

	/**
	 * errorNo is the HTTP status, or -1 when no answer came; strMsg the reason.
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		dismiss();
	}

	private void dismiss() {
		if (dialog != null) {
			dialog.dismissDialog();
		}
	}
}
