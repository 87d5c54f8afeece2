/*
 * Handles the outcome of the Facebook login started by FacebookLoginHelper.normalLogin. On success
 * it stores the access token, reports KErrNone with the token and marks the helper as logged in.
 * Cancel reports KErrCancel and error reports KErrGeneral, each with a null token.
 */
package app.analytics;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

final class FacebookLoginCallback implements FacebookCallback {
	private static final String TAG = "NFbUtils";

	final Activity activity;
	final AuthenticateListener authListener;

	FacebookLoginCallback(Activity activity, AuthenticateListener listener) {
		this.activity = activity;
		this.authListener = listener;
	}

	@Override
	public void onSuccess(Object result) {
		// The raw callback type delivers Object, so any result that is not a LoginResult would
		// throw ClassCastException here.
		handleSuccess((LoginResult) result);
	}

	public void handleSuccess(LoginResult loginResult) {
		Logger.logInfo(TAG, "Login.FacebookCallback.onSuccess");

		// Get access token.
		AccessToken accessToken = loginResult.getAccessToken();
		final String token = accessToken.getToken();
		Logger.logInfo(TAG, "accessToken received");

		// Save access token.
		FacebookTokenStore.getInstance(activity).saveAccessToken(token);

		// Successfully logged in.
		authListener.onAuthenticate(SdkErrorCode.KErrNone, token);

		// The flag is set only after the listener returns, so code running inside onAuthenticate
		// still sees the earlier value.
		FacebookLoginHelper.loggedIn = true;
	}

	@Override
	public void onCancel() {
		Logger.logInfo(TAG, "Login.FacebookCallback.onCancel");
		authListener.onAuthenticate(SdkErrorCode.KErrCancel, null);
	}

	@Override
	public void onError(FacebookException error) {
		Logger.logInfo(TAG, "Login.FacebookCallback.onError");
		Logger.logInfo(TAG, error.getMessage());
		// The exception is only logged; the listener gets KErrGeneral without the message.
		authListener.onAuthenticate(SdkErrorCode.KErrGeneral, null);
	}
}
