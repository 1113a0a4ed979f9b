/*
 * Builds the list of bindable channels from the "channels" argument and filters it against the
 * bound accounts that setLinkedAccount supplied. A click passes the chosen channel to
 * DHPlatform2dhunion's link, whose callback reports success back through this dialog.
 * setLinkedAccount has to be called before the view is created, because onCreateView reads infos
 * only once, when it builds the list.
 */
package com.dh.platform.channel.dhunion.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.DHSDKConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.platform.channel.dhunion.DHPlatform2dhunion;
import com.dh.platform.channel.dhunion.entity.LinkedInfo;
import com.dh.platform.utils.ChannelUtils;
import com.dh.platform.widget.DHPlatformBaseDialog;

import java.util.ArrayList;

/**
 * Lists the channels a guest may bind (those with a union and not bound yet); a click links the
 * chosen channel and the dialog reports its result under request code 23.
 */
public class DHLinkDialog extends DHPlatformBaseDialog {
	/**
	 * The channels already bound to the guest. When it is null, no channel counts as linked.
	 */
	private LinkedInfo[] infos;

	public static DHLinkDialog newInstance(String[] channels) {
		Bundle bundle = new Bundle();
		bundle.putStringArray("channels", channels);
		DHLinkDialog dialog = new DHLinkDialog();
		dialog.setArguments(bundle);
		return dialog;
	}

	public void setLinkedAccount(LinkedInfo[] infos) {
		this.infos = infos;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, "dh_guest_link_dialog");
		final ArrayList<String> channels = new ArrayList<String>();
		// An entry is kept only if it is non-empty, ChannelUtils.getPlatform finds a union for it,
		// and it is not bound yet. For example, {"qq", "", "google"} with google already bound
		// lists only "qq", provided qq has a union.
		for (String channel : getArguments().getStringArray("channels")) {
			if (!DHTextUtils.isEmpty(channel) && ChannelUtils.getPlatform(channel) != null && !isLinked(channel)) {
				channels.add(channel);
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mCtx,
				DHResourceUtils.getLayout("dh_signin_cross_item", mCtx), channels) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled row when the list offers one. The row's background drawable
				// and label string are looked up by names built from the channel: for "qq" these
				// are "dh_signin_qq_bg" and "dh_signin_qq".
				View item = convertView != null ? convertView
						: LayoutInflater.from(mCtx).inflate(DHResourceUtils.getLayout("dh_signin_cross_item", mCtx), parent, false);
				String channel = getItem(position);
				item.setBackgroundResource(DHResourceUtils.getDrawable("dh_signin_" + channel + "_bg", mCtx));
				((TextView) DHUIHelper.findViewById(item, "dh_signin_channel", mCtx))
						.setText(DHResourceUtils.getString("dh_signin_" + channel, mCtx));
				return item;
			}
		};
		ListView list = (ListView) DHUIHelper.findViewById(view, "dh_link_list", mCtx);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The host activity is read before the dialog is hidden, and that activity is what
				// link receives.
				Activity host = getShowActivity();
				hideDialog();
				DHPlatform2dhunion.getInstance().link(host, channels.get(position), new IDHSDKCallback() {
					@Override
					public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
						// Only resultCode 0 reports the link result under REQ_LINK and then
						// dismisses. Any other code hands the result data to isForceClose.
						if (resultCode == 0) {
							callbackOk(DHSDKConst.REQ_LINK, resultData);
							dismissDialog();
						} else {
							isForceClose(resultData);
						}
					}
				});
			}
		});
		return view;
	}

	/**
	 * Compares each bound entry's channel against the given name with equals called on the name,
	 * so a null info.channel simply does not match.
	 */
	private boolean isLinked(String channel) {
		if (infos != null) {
			for (LinkedInfo info : infos) {
				if (channel.equals(info.channel)) {
					return true;
				}
			}
		}
		return false;
	}
}
