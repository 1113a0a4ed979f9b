/*
 * Runs a Facebook login inside a retained, title-less dialog with a transparent background, and
 * reports the outcome through an FBLoginListener. A caller creates it with newInstance, sets the
 * listener, then calls showDialog. When the host activity is created, the fragment registers a
 * callback on the shared LoginManager, logs out, and starts a read-permission login. The result
 * comes back through onActivityResult, which passes it to the CallbackManager. The CallbackManager
 * fires onSuccess, onCancel or onError, and each of these notifies the listener if one is set and
 * then dismisses the dialog. A listener set only after the result has arrived never hears about
 * it.
 */
package com.dh.share.channel.facebook.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

public class FBLoginFragment extends DialogFragment {
    /**
     * Each finished login yields one call: success with the LoginResult, or failure with a message
     * that starts with "Login Cancel" or "Login Error: ".
     */
    public interface FBLoginListener {
        public void onLoginSuccess(LoginResult loginResult);
        public void onLoginFail(String msg);
    }

    /**
     * Stays null until onActivityCreated first runs, so a non-null value marks a login that has
     * already been started.
     */
    private CallbackManager callbackManager;
    private LoginManager loginManager;
    private FBLoginListener listener;

    public static FBLoginFragment newInstance() {
        FBLoginFragment fragment = new FBLoginFragment();
        return fragment;
    }

    /**
     * The listener is kept in a plain field, so it is not saved in arguments; because the instance
     * is retained it survives rotation, but not the fragment being recreated from saved state.
     */
    public void setFBLoginCallback(FBLoginListener callback) {
        listener = callback;
    }

    @Override
    public void onAttach(Activity activity) {
        // The language is applied to the activity before super.onAttach runs.
        DHUIHelper.setLanguage(activity);
        super.onAttach(activity);
        Log.v("onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps callbackManager and listener across configuration changes,
        // which the early return in onActivityCreated depends on.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // getDialog() is assumed non-null here, which holds when the fragment is shown through
        // showDialog.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The retained fragment comes here again after a rotation, with its login under way.
        if (callbackManager != null) {
            return;
        }

        callbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("Login Success: "+loginResult.getAccessToken());
                if(listener != null){
                    listener.onLoginSuccess(loginResult);
                }
                // The listener is told first, and the dialog is dismissed only afterwards.
                dismissDialog();
            }

            @Override
            public void onCancel() {
                Log.d("Login Cancel");
                if(listener != null){
                    listener.onLoginFail("Login Cancel");
                }
                dismissDialog();
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("Login Error: "+(error != null ? error.toString() : "facebook login error"));
                if(listener != null){
                    listener.onLoginFail("Login Error: "+(error != null ? error.toString() : "facebook login error"));
                }
                dismissDialog();
            }
        });
        // Ends any current Facebook session before the new login starts.
        loginManager.logOut();
        // Passing this fragment makes the login result arrive in this fragment's onActivityResult;
        // the empty list asks for no extra read permissions.
        loginManager.logInWithReadPermissions(this, Collections.EMPTY_LIST);
    }

    @Override
    public void onResume() {
        super.onResume();
        DHUIHelper.setLanguage(getActivity());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DHUIHelper.setLanguage(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the callback registered in onActivityCreated; this relies on
        // callbackManager having been created there.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showDialog(FragmentManager fragMgr, String tag) {
        show(fragMgr, tag);
    }

    public void dismissDialog(){
        // Allowing state loss lets the dialog close even if the login result arrives after the
        // host activity has saved its state.
        dismissAllowingStateLoss();
    }
}
