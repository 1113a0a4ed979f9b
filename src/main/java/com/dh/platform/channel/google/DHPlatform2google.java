/*
 * login stores the callback and starts Google's sign-in intent. When onActivityResult receives the
 * answer, it takes that callback, reads the signed-in account, and passes the account's id and ID
 * token to signedIn. client builds a new GoogleSignInClient from the configured server client id
 * each time it is called, for both sign-in and sign-out. Because mCallback holds a single
 * callback, only one sign-in can be pending at a time.
 */
package com.dh.platform.channel.google;

import android.app.Activity;
import android.content.Intent;

import com.dh.DHSDKConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.channel.ChannelConfig;
import com.dh.platform.status.StatusMessages;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Google Sign-In ("google"), an overseas sign-in: Google's sign-in screen, asking for an ID token
 * for the game server's OAuth client (meta-data GOOGLE_SERVER_CLIENTID). The screen answers through
 * the activity's onActivityResult, which the overseas base union hands on to this union.
 */
public class DHPlatform2google extends IDHPlatformUnion {
	private static final DHPlatform2google instance = new DHPlatform2google();
	/**
	 * The request code given to startActivityForResult and matched in onActivityResult, so results
	 * meant for other requests are told apart.
	 */
	private static final int REQUEST_SIGN_IN = 9001;
	/**
	 * The callback of the pending sign-in, or null when there is none. A second login before the
	 * result arrives replaces the first callback.
	 */
	private IDHSDKCallback mCallback;

	private DHPlatform2google() {
	}

	public static DHPlatform2google getInstance() {
		return instance;
	}

	private GoogleSignInClient client(Activity activity) {
		// requestIdToken asks Google for an ID token issued for this client id. The server later
		// checks that token.
		String clientId = DHFramework.getInstance().getConf(activity).DATA.getString(ChannelConfig.GoogleKeys.serverClientId);
		return GoogleSignIn.getClient(activity,
				new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(clientId).build());
	}

	@Override
	public void login(Activity activity, IDHSDKCallback callback) {
		mCallback = callback;
		activity.startActivityForResult(client(activity).getSignInIntent(), REQUEST_SIGN_IN);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Results with another request code, or results that arrive when no sign-in is pending,
		// are left alone.
		if (requestCode != REQUEST_SIGN_IN || mCallback == null) {
			return;
		}
		// The callback is cleared before use, so the same result delivered a second time cannot
		// report twice.
		IDHSDKCallback callback = mCallback;
		mCallback = null;
		try {
			// getResult throws ApiException on failure or cancellation, and the exception's status
			// code goes into the failure message.
			GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
			signedIn(activity, "google", account.getId(), account.getIdToken(), callback);
		} catch (ApiException e) {
			callback.onDHSDKResult(DHSDKConst.REQ_LOGIN, 1, "google sign-in failed: " + e.getStatusCode());
		}
	}

	@Override
	public void logout(Activity activity, final IDHSDKCallback callback) {
		client(activity).signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				// Reports request code 4 with 0 and the logout-success message when the task
				// succeeded, otherwise 1 and the failure message. Because the listener is tied to
				// the activity, it is dropped if the activity stops first.
				callback.onDHSDKResult(4, task.isSuccessful() ? 0 : 1,
						task.isSuccessful() ? StatusMessages.loginOutSuccess : StatusMessages.loginOutFailed);
			}
		});
	}
}
