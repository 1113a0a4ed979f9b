/*
 * Shows a dialog for choosing a sign-in channel. `newInstance` puts the channel list and an extra
 * channel into the arguments, and `onCreate` reads them back. `onCreateView` builds three entry
 * points: a list of the channels that `ChannelUtils` resolves, an extra-channel button, and a
 * quick-start guest login. Every channel login reports through one shared `CrossLoginCallback`,
 * which on success passes the result on and dismisses the dialog. The `infos` field is set by
 * `setLinkedAccount` or by a failed guest login, and it both feeds account data to the extra
 * button and switches the quick-start button for a linked-account hint.
 */
package com.dh.platform.channel.dhunion.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.DHSDKConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.platform.channel.dhunion.DHPlatform2dhunion;
import com.dh.platform.channel.dhunion.entity.GuestLoginData;
import com.dh.platform.channel.dhunion.entity.LinkedInfo;
import com.dh.platform.utils.ChannelUtils;
import com.dh.platform.widget.DHPlatformBaseDialog;

import java.util.ArrayList;

/**
 * 登录渠道选择弹窗
 */
public class DHSigninUnionDialog extends DHPlatformBaseDialog {

    /**
     * These two fields stay null when the dialog has no arguments bundle, and the code below
     * checks for that before using them.
     */
    private String[] mChannels;
    private String mExtraChannel;
    private TextView hintTv;
    private TextView quick;
    /**
     * Linked accounts for the current user. They are read by the extra button's login and by
     * `showHideLinkedInfo`.
     */
    private LinkedInfo[] infos;


    /**
     * The bundle keys "channels" and "extraChannel" must match the keys that `onCreate` reads.
     */
    public static DHSigninUnionDialog newInstance(@NonNull String[] channels, @NonNull String extraChannel) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("channels", channels);
        bundle.putString("extraChannel", extraChannel);

        DHSigninUnionDialog dialog = new DHSigninUnionDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            mChannels = bundle.getStringArray("channels");
            mExtraChannel = bundle.getString("extraChannel");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Tapping outside the dialog cancels it.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, "dh_signin_union_dialog");

        showHideHead(View.GONE, View.GONE, View.GONE);

        // One callback instance serves both the extra button and the list rows, so every channel
        // login finishes the same way.
        final CrossLoginCallback crossLoginCallback = new CrossLoginCallback();

        ListView listView = (ListView) DHUIHelper.findViewById(view, "dh_signin_list", mCtx);
        Button extra = (Button) DHUIHelper.findViewById(view, "dh_signin_extra", mCtx);
        extra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity host = getShowActivity();
                // Without a host activity or an extra channel, no login is tried; the user only
                // gets a failure toast.
                if (host == null || DHTextUtils.isEmpty(mExtraChannel)) {
                    showSigninFail(mCtx);
                    hideDialog();
                } else if ("esoul".equals(mExtraChannel)) {
                    hideDialog();
                    ChannelUtils.getPlatform(mExtraChannel).login(host, crossLoginCallback);
                } else {
                    String account = "";
                    String accountid = "";

                    if (infos != null && infos.length > 0) {
                        for (LinkedInfo linkedInfo : infos) {
                            // Only the first linked entry whose channel is "renberex" supplies the
                            // account and id; later entries are ignored.
                            if ("renberex".equals(linkedInfo.channel)) {
                                account = linkedInfo.account;
                                accountid = linkedInfo.accountid;
                                break;
                            }
                        }
                        hideDialog();
                        // Account data is passed only when both values are non-empty; otherwise
                        // the plain login overload is used.
                        if (!DHTextUtils.isEmpty(account) && !DHTextUtils.isEmpty(accountid)) {
                            // For example, account "a1" and accountid "42" become
                            // "?account=a1&accountid=42", which is passed as the extra login
                            // argument.
                            account = "?account=" + account + "&accountid=" + accountid;
                            ChannelUtils.getPlatform(mExtraChannel).login(host, account, crossLoginCallback);

                        } else {
                            ChannelUtils.getPlatform(mExtraChannel).login(host,
                                    crossLoginCallback);
                        }
                    } else {
                        hideDialog();
                        ChannelUtils.getPlatform(mExtraChannel).login(host,
                                crossLoginCallback);

                    }

                }
            }
        });

        final SigninAdapter signinAdapter = new SigninAdapter(mCtx, DHResourceUtils.getLayout(
                "dh_signin_cross_item", mCtx));

        // Only non-empty channels that `ChannelUtils` resolves to a platform are kept. For
        // example, {"a", "", "b"} with "b" unresolvable leaves just "a".
        ArrayList<String> channels = new ArrayList<>();
        if (null != mChannels && mChannels.length > 0) {
            for (String channel : mChannels) {
                if (!DHTextUtils.isEmpty(channel) && null != ChannelUtils.getPlatform(channel)) {
                    channels.add(channel);
                }
            }
        }

        // The adapter and click listener are attached only when at least one channel survives the
        // filter; otherwise the list stays empty.
        if (channels.size() > 0) {
            signinAdapter.addAll(channels);
            listView.setAdapter(signinAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String channel = signinAdapter.getItem(position);
                    Activity host = getShowActivity();
                    if (null == host || DHTextUtils.isEmpty(channel)) {
                        showSigninFail(mCtx);
                    } else {
                        // Row logins go through the `DHPlatform2dhunion` singleton with the
                        // channel name, not through the platform from `ChannelUtils`.
                        DHPlatform2dhunion.getInstance().login(host, channel, crossLoginCallback);
                    }
                }
            });
        } else {
            // With no list entries, the separator line above the extra button is hidden.
            DHUIHelper.findViewById(view, "dh_extra_line", mCtx).setVisibility(View.GONE);
        }


        // Both views must be assigned before any call to `showHideLinkedInfo`, which dereferences
        // them, including the later call from the guest-login callback.
        hintTv = (TextView) DHUIHelper.findViewById(view, "dh_link_hint", mCtx);
        quick = (TextView) DHUIHelper.findViewById(view, "dh_quick_start", mCtx);

        quick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity act = getShowActivity();
                if (act != null) {

                    // 游客登录接口
                    DHPlatform2dhunion instance = DHPlatform2dhunion.getInstance();
                    instance.guestLogin(act, new IDHSDKCallback() {
                        @Override
                        public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
                            if (DHSDKConst.REQ_LOGIN == requestCode) {
                                // On success the result is reported and the dialog is dismissed,
                                // the same as in `CrossLoginCallback`.
                                if (0 == resultCode) {

                                    DHSigninUnionDialog.this.callbackOk(requestCode, resultData);
                                    dismissDialog();
                                } else {
                                    // Any failure code other than result 5 is silently ignored and
                                    // leaves the dialog open.
                                    GuestLoginData logindata = DHJsonUtils.fromJson(resultData, GuestLoginData.class);
                                    // 5: 账号已绑定其他渠道,显示绑定提示
                                    if (logindata != null && logindata.result == 5) {
                                        // Storing the bound channels means the extra button can
                                        // now find linked accounts in `infos`.
                                        setLinkedAccount(logindata.bindChannel);
                                        showHideLinkedInfo(infos);
                                    }
                                }
                            }
                        }
                    });
                } else {
                    showSigninFail(mCtx);
                    hideDialog();
                }
            }
        });

        // Sets the initial state from any `infos` supplied before the view was created; with none,
        // the quick-start button is shown.
        showHideLinkedInfo(infos);

        return view;
    }

    /**
     * Makes the hint and the quick-start button mutually exclusive. Each linked channel's
     * localized name is appended with a trailing space and the result is trimmed, so names "A" and
     * "B" give "A B". That text is then formatted into the "dh_err_link_login" string.
     */
    private void showHideLinkedInfo(LinkedInfo[] infos) {
        if (infos != null && infos.length > 0) {
            hintTv.setVisibility(View.VISIBLE);
            int size = infos.length;
            String hint = "";
            for (int i = 0; i < size; i++) {

                hint = hint + getLinkHint(getActivity(), infos[i].channel) + " ";
            }
            hintTv.setText(String.format(DHResourceUtils.getString("dh_err_link_login", getActivity()), hint.trim()));
            quick.setVisibility(View.GONE);
        } else {
            hintTv.setVisibility(View.GONE);
            quick.setVisibility(View.VISIBLE);
        }
    }

    private String getLinkHint(Context context, String linkedChannel) {
        // Reads the channel's display string from a resource name built as "dh_signin_" plus the
        // channel.
        return DHResourceUtils.getString("dh_signin_" + linkedChannel, context);
    }

    private void showSigninFail(Context ctx) {
        // Shows the "dh_err_signin_fail" string as a toast.
        DHUIHelper.ShowToast(ctx, DHResourceUtils.getString("dh_err_signin_fail", ctx));
    }


    /**
     * Handles only `REQ_LOGIN` results and ignores other request codes. A failed login passes its
     * result data to `isForceClose` instead of showing a toast.
     */
    private class CrossLoginCallback implements IDHSDKCallback {
        @Override
        public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
            if (DHSDKConst.REQ_LOGIN == requestCode) {
                if (0 == resultCode) {

                    DHSigninUnionDialog.this.callbackOk(requestCode, resultData);
                    dismissDialog();
                } else {
                    isForceClose(resultData);
                }
            }
        }
    }


    /**
     * Array adapter of channel names whose rows are inflated from the layout id given at
     * construction.
     */
    private class SigninAdapter extends ArrayAdapter<String> {

        private final int resId;

        public SigninAdapter(Context context, int resource) {
            super(context, resource);
            resId = resource;

        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View view;
            // Reuses a recycled row when one is available and inflates a new one only otherwise.
            if (null == convertView) {
                // Passing `false` leaves attaching the row to the `ListView` itself.
                view = LayoutInflater.from(mCtx).inflate(resId, parent, false);
            } else {
                view = convertView;
            }

            View item = DHUIHelper.findViewById(view, "dh_signin_cross_item", mCtx);
            TextView channelName = (TextView) DHUIHelper.findViewById(view, "dh_signin_channel", mCtx);

            final String channel = getItem(position);
            // Rows with an empty channel keep whatever background and label the recycled view
            // already had.
            if (!DHTextUtils.isEmpty(channel)) {
                // The background drawable name is built from the channel, so "renberex" needs
                // "dh_signin_renberex_bg".
                item.setBackgroundResource(DHResourceUtils.getDrawable("dh_signin_" + channel + "_bg", mCtx));
                // Channel labels are shown only when the extra channel is "esoul"; otherwise the
                // text is cleared, so only the background tells the rows apart.
                if ("esoul".equals(mExtraChannel)) {
                    channelName.setText(DHResourceUtils.getString("dh_signin_" + channel, mCtx));
                } else {
                    channelName.setText("");
                }

            }
            return view;
        }
    }


    /**
     * Only stores the array and does not refresh any views. Calls made after view creation must be
     * followed by `showHideLinkedInfo`, as the guest-login callback does.
     */
    public void setLinkedAccount(LinkedInfo[] infos) {
        this.infos = infos;
    }
}
