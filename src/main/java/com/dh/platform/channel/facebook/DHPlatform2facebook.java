/*
 * Shows FBLoginFragment with a listener. On success, the access token's user id and token go to
 * signedIn under the channel "facebook". On failure, the callback gets REQ_LOGIN with code 1 and
 * the fragment's message. Logout ends the Facebook SDK session and then reports at once.
 */
package com.dh.platform.channel.facebook;

import android.app.Activity;

import com.dh.DHSDKConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.status.StatusMessages;
import com.dh.share.channel.facebook.ui.FBLoginFragment;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/**
 * Facebook Login ("facebook"), an overseas sign-in, through the share plugin's FBLoginFragment,
 * which runs the login and takes its activity result.
 */
public class DHPlatform2facebook extends IDHPlatformUnion {
	private static final DHPlatform2facebook instance = new DHPlatform2facebook();

	private DHPlatform2facebook() {
	}

	public static DHPlatform2facebook getInstance() {
		return instance;
	}

	@Override
	public void login(final Activity activity, final IDHSDKCallback callback) {
		FBLoginFragment fragment = FBLoginFragment.newInstance();
		fragment.setFBLoginCallback(new FBLoginFragment.FBLoginListener() {
			@Override
			public void onLoginSuccess(LoginResult loginResult) {
				AccessToken token = loginResult.getAccessToken();
				// The Facebook user id and access token become the identity passed to signedIn,
				// together with the caller's callback.
				signedIn(activity, "facebook", token.getUserId(), token.getToken(), callback);
			}

			@Override
			public void onLoginFail(String msg) {
				callback.onDHSDKResult(DHSDKConst.REQ_LOGIN, 1, msg);
			}
		});
		fragment.showDialog(activity.getFragmentManager(), "FacebookLoginFragment");
	}

	@Override
	public void logout(Activity activity, IDHSDKCallback callback) {
		LoginManager.getInstance().logOut();
		// Reports success with request code 4 straight after logOut returns, with no failure path.
		callback.onDHSDKResult(4, 0, StatusMessages.loginOutSuccess);
	}
}
