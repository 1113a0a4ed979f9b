package com.dh.framework.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHUIHelper;

/**
 * A modal "loading" spinner over an activity while a request runs. It shows only over a live
 * Activity; with another context both calls do nothing.
 */
public class DHLoadingDialog {

	private final Context context;
	private ProgressDialog dialog;

	public DHLoadingDialog(Context context) {
		this.context = context;
	}

	public void showDialog() {
		if (!(context instanceof Activity)) {
			return;
		}
		DHUIHelper.runOnMain(new Runnable() {
			@Override
			public void run() {
				Activity activity = (Activity) context;
				if (activity.isFinishing() || (dialog != null && dialog.isShowing())) {
					return;
				}
				dialog = new ProgressDialog(activity);
				dialog.setMessage(DHResourceUtils.getString("dh_loading", activity));
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}

	public void dismissDialog() {
		DHUIHelper.runOnMain(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					try {
						dialog.dismiss();
					} catch (IllegalArgumentException e) {
						// the activity's window is already gone
					}
				}
				dialog = null;
			}
		});
	}
}
