package app.analytics;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.login.LoginManager;

import java.util.Arrays;

public class FacebookLoginHelper {

	private static final String TAG = "NFbUtils";

	private static final int AUTH_REQ_CODE = 999;
	private static final int RECV_OTP_REQ_CODE = 998;

	/**
	 * Listener.
	 */
	private static CallbackManager callbackManager;                 // Facebook module.
	private static AuthenticateListener authListener;               // AccountKit result listener.

	/**
	 * Indicator.
	 */
	static boolean loggedIn = false; // Set after a successful login.

	/* -------------------------------------- */
	/* || PUBLIC METHODS                   || */
	/* -------------------------------------- */

	/**
	 * Logs in to Facebook, refreshing an existing access token when there is one.
	 *
	 * @param activity The activity instance.
	 */
	public static void login(final Activity activity, final AuthenticateListener listener) {
		Logger.logInfo(TAG, "login()");                    // Log the login state.

		// Activate initialize state.
		if (!FacebookSdk.isInitialized()) {
			FacebookSdk.sdkInitialize(activity);
		}

		// Refresh the current Access Token.
		if (AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired()) {
			Logger.logInfo(TAG, "AccessToken already exist. Refreshing access token");
			AccessToken.refreshCurrentAccessTokenAsync(new FacebookTokenRefreshListener(activity, listener));
		} else {
			FacebookLoginHelper.normalLogin(activity, listener);
		}
	}

	/**
	 * Specific method for handling a normal facebook login.
	 *
	 * @param activity The activity instance.
	 */
	static void normalLogin(Activity activity, AuthenticateListener listener) {
		Logger.logInfo(TAG, "Going to do normal facebook login.");

		// Always logout before try to login.
		logout(activity);

		// Initialize callback manager.
		callbackManager = CallbackManager.Factory.create();

		// Register login callback.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(activity, listener));

		// Do the login here.
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "user_photos", "public_profile"));
	}

	/**
	 * Logs out of Facebook and clears the saved access token.
	 *
	 * @param activity The callback activity.
	 */
	public static void logout(Activity activity) {
		// Activate initialize state.
		if (!FacebookSdk.isInitialized()) {
			FacebookSdk.sdkInitialize(activity);
		}

		if (AccessToken.getCurrentAccessToken() == null) {
			Logger.logInfo(TAG, "Facebook already logged out.");
		} else {
			Logger.logInfo(TAG, "Facebook is going to be logged out.");
			LoginManager.getInstance().logOut();    // Facebook log out.

			// Clear the saved access token.
			FacebookTokenStore.getInstance(activity).clearAccessToken();

			// Clear login res.
			loggedIn = false;
		}
	}

	/**
	 * Called from Activity to handle the result of the facebook module.
	 *
	 * @param requestCode The incoming requestCode from the onActivityResult.
	 * @param resultCode  The incoming resultCode from the onActivityResult.
	 * @param data        The incoming data from the onActivityResult.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.logInfo(TAG, "onActivityResult()");         // Log the login state.

		if (requestCode == AUTH_REQ_CODE || requestCode == RECV_OTP_REQ_CODE) {
			// Did not call the login function.
			if (authListener == null) {
				return;
			}

			AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
			if (loginResult.getError() != null) {
				// Error occurred.
				authListener.onAuthenticate(SdkErrorCode.KErrGeneral, null);
			} else if (loginResult.wasCancelled()) {
				// Cancelled.
				authListener.onAuthenticate(SdkErrorCode.KErrCancel, null);
			} else {
				// Hand over the authorization code.
				if (loginResult.getAuthorizationCode() != null && !loginResult.getAuthorizationCode().isEmpty()) {
					authListener.onAuthenticate(SdkErrorCode.KErrNone, loginResult.getAuthorizationCode());
				} else {
					Logger.logInfo(TAG, "authorizationCode: null");
					authListener.onAuthenticate(SdkErrorCode.KErrGeneral, null);
				}
			}
		} else {
			// Did not call the login function.
			if (callbackManager == null) {
				return;
			}

			// This gets invoked on facebook login.
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}
}
