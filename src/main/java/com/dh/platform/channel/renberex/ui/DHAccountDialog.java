/*
 * Builds a form with the account argument filled in. The sign-in button checks that the name is
 * not empty, packs name and password into JSON, dismisses the form, and reports the JSON under
 * REQ_LOGIN through callbackOk. The caller receives it through the callback it set with
 * setDHSDKCallback.
 */
package com.dh.platform.channel.renberex.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dh.DHSDKConst;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.platform.widget.DHPlatformBaseDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The publisher's account sign-in form. Its sign-in button reports {"account", "password"} as a
 * success to the callback, which signs in at the server.
 */
public class DHAccountDialog extends DHPlatformBaseDialog {

	/**
	 * A null account leaves the name field empty.
	 */
	public static DHAccountDialog newInstance(String account) {
		Bundle bundle = new Bundle();
		bundle.putString("account", account);
		DHAccountDialog dialog = new DHAccountDialog();
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, "dh_account_dialog");
		final EditText account = (EditText) DHUIHelper.findViewById(view, "dh_account_name", mCtx);
		final EditText password = (EditText) DHUIHelper.findViewById(view, "dh_account_password", mCtx);
		account.setText(getArguments().getString("account"));
		DHUIHelper.findViewById(view, "dh_account_signin", mCtx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = account.getText().toString();
				// An empty name keeps the form open with a toast and reports nothing. An empty
				// password is accepted and sent as "".
				if (DHTextUtils.isEmpty(name)) {
					DHUIHelper.ShowToast(mCtx, DHResourceUtils.getString("dh_err_account_empty", mCtx));
					return;
				}
				JSONObject input = new JSONObject();
				try {
					input.put("account", name);
					input.put("password", password.getText().toString());
				} catch (JSONException e) {
					// put with a String key and value does not throw
				}
				// The form is dismissed before reporting. The report carries the input, for
				// example {"account":"bob","password":""}.
				dismissDialog();
				callbackOk(DHSDKConst.REQ_LOGIN, input.toString());
			}
		});
		return view;
	}
}
