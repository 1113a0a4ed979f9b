/*
 * Shows the server-made account id inside a formatted message and offers a confirm button, plus a
 * switch button when canSwitch is true. Both buttons dismiss the dialog first and then report to
 * the callback registered under REQ_LOGIN, which setCallback sets.
 */
package com.dh.platform.channel.dhunion.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.DHSDKConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.platform.status.StatusMessages;
import com.dh.platform.widget.DHPlatformBaseDialog;

/**
 * Asks the user to take the new account the server made. Confirm reports (1, 0, accountid); with
 * switching allowed, "switch" reports (1, 1) so the caller offers other sign-ins instead.
 */
public class RegistrationDialog extends DHPlatformBaseDialog {

	/**
	 * Without the flag the switch button is hidden, so confirm is the only choice.
	 */
	public static RegistrationDialog newInstance(String accountid) {
		return newInstance(accountid, false);
	}

	public static RegistrationDialog newInstance(String accountid, boolean canSwitch) {
		Bundle bundle = new Bundle();
		bundle.putString("accountid", accountid);
		bundle.putBoolean("canSwitch", canSwitch);
		RegistrationDialog dialog = new RegistrationDialog();
		dialog.setArguments(bundle);
		return dialog;
	}

	/**
	 * Registers under REQ_LOGIN, the same request code that the confirm handler passes to
	 * callbackOk.
	 */
	public void setCallback(IDHSDKCallback callback) {
		setDHSDKCallback(DHSDKConst.REQ_LOGIN, callback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, "dh_registration_dialog");
		final String accountid = getArguments().getString("accountid");
		TextView message = (TextView) DHUIHelper.findViewById(view, "dh_reg_message", mCtx);
		// The dh_reg_message string is a format whose placeholder takes the account id, for
		// example "7" for accountid "7".
		message.setText(String.format(DHResourceUtils.getString("dh_reg_message", mCtx), accountid));
		DHUIHelper.findViewById(view, "dh_reg_ok", mCtx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
				callbackOk(DHSDKConst.REQ_LOGIN, accountid);
			}
		});
		View switchButton = DHUIHelper.findViewById(view, "dh_reg_switch", mCtx);
		// GONE rather than INVISIBLE, so the hidden button takes no layout space and gets no
		// clicks even though it still has a listener.
		switchButton.setVisibility(getArguments().getBoolean("canSwitch") ? View.VISIBLE : View.GONE);
		switchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
				// Reports resultCode 1 with the user-cancel message, not the account id.
				callback(1, StatusMessages.userCancel);
			}
		});
		return view;
	}
}
