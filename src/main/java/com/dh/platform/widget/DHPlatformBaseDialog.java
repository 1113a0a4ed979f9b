package com.dh.platform.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.platform.status.StatusMessages;

/**
 * Base of the platform's dialogs: a layout read by name with a head (back, title, close), and one
 * callback that gets the dialog's result under its request code. Back, close and cancel end the
 * dialog with a failure.
 */
public class DHPlatformBaseDialog extends DialogFragment {
	protected Context mCtx;
	private View mView;
	private int mRequestCode;
	private IDHSDKCallback mCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCtx = getActivity();
		setStyle(STYLE_NO_TITLE, 0);
	}

	protected View onCreateView(LayoutInflater inflater, ViewGroup container, String layoutName) {
		mView = inflater.inflate(DHResourceUtils.getLayout(layoutName, mCtx), container, false);
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
				callback(1, StatusMessages.userClose);
			}
		};
		DHUIHelper.findViewById(mView, "dh_head_back", mCtx).setOnClickListener(close);
		DHUIHelper.findViewById(mView, "dh_head_close", mCtx).setOnClickListener(close);
		return mView;
	}

	protected void showHideHead(int back, int title, int close) {
		DHUIHelper.findViewById(mView, "dh_head_back", mCtx).setVisibility(back);
		DHUIHelper.findViewById(mView, "dh_head_title", mCtx).setVisibility(title);
		DHUIHelper.findViewById(mView, "dh_head_close", mCtx).setVisibility(close);
	}

	public void setDHSDKCallback(int requestCode, IDHSDKCallback callback) {
		mRequestCode = requestCode;
		mCallback = callback;
	}

	public void showDialog(Activity activity) {
		showDialog(activity, getClass().getSimpleName());
	}

	public void showDialog(Activity activity, String tag) {
		show(activity.getFragmentManager(), tag);
	}

	/**
	 * The activity the dialog shows in, or null once it is detached.
	 */
	protected Activity getShowActivity() {
		return getActivity();
	}

	/**
	 * Hides the window but keeps the dialog, so a sign-in it started can still report through it.
	 */
	protected void hideDialog() {
		if (getDialog() != null) {
			getDialog().hide();
		}
	}

	protected void dismissDialog() {
		if (getFragmentManager() != null) {
			dismissAllowingStateLoss();
		}
	}

	protected void callbackOk(int requestCode, String data) {
		if (mCallback != null) {
			mCallback.onDHSDKResult(requestCode, 0, data);
		}
	}

	protected void callback(int resultCode, String data) {
		if (mCallback != null) {
			mCallback.onDHSDKResult(mRequestCode, resultCode, data);
		}
	}

	/**
	 * A failure of what the dialog started. While the dialog shows, the user may try again; once it
	 * is hidden the failure ends it and goes to the callback. True when the dialog was closed.
	 */
	protected boolean isForceClose(String data) {
		if (getDialog() != null && getDialog().isShowing()) {
			DHUIHelper.ShowToast(mCtx, DHResourceUtils.getString("dh_err_signin_fail", mCtx));
			return false;
		}
		dismissDialog();
		callback(1, data);
		return true;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		callback(1, StatusMessages.userCancel);
	}
}
