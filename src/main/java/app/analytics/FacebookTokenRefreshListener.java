/*
 * Handles the async refresh of an existing Facebook token started by FacebookLoginHelper.login. On
 * success it reads the token from AccessToken.getCurrentAccessToken(), not from the callback
 * argument, then stores it and reports KErrNone. A failed refresh falls back to a full login.
 */
package app.analytics;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.FacebookException;

final class FacebookTokenRefreshListener implements AccessToken.AccessTokenRefreshCallback {
	private static final String TAG = "NFbUtils";

	final Activity activity;
	final AuthenticateListener authListener;

	FacebookTokenRefreshListener(Activity activity, AuthenticateListener listener) {
		this.activity = activity;
		this.authListener = listener;
	}

	@Override
	public void OnTokenRefreshed(AccessToken accessToken) {
		Logger.logInfo(TAG, "Login.AccessTokenRefreshCallback.OnTokenRefreshed");

		// Successfully refresh the token.
		String token = AccessToken.getCurrentAccessToken().getToken();
		Logger.logInfo(TAG, "accessToken received");

		// Save access token.
		FacebookTokenStore.getInstance(activity).saveAccessToken(token);

		// Successfully logged in.
		FacebookLoginHelper.loggedIn = true;
		// Unlike FacebookLoginCallback, loggedIn is set before the listener is notified.
		authListener.onAuthenticate(SdkErrorCode.KErrNone, token);
	}

	@Override
	public void OnTokenRefreshFailed(FacebookException e) {
		Logger.logInfo(TAG, "Login.AccessTokenRefreshCallback.OnTokenRefreshFailed");
		Logger.logInfo(TAG, e.getMessage());

		Logger.logInfo(TAG, "Login.AccessTokenRefreshCallback.retryLogin");
		// Reuses the same activity and listener, so the caller's answer then comes from
		// FacebookLoginCallback instead of from here.
		FacebookLoginHelper.normalLogin(activity, authListener);
	}
}
