/*
 * Drives Google sign-in for one activity through static state shared with its callback classes.
 * signIn stores the activity and listener, builds a client with the Plus API and login scope, and
 * connects. ConnectionCallbacksImpl then starts a TokenFetchTask, whose result reaches the
 * listener, while ConnectionFailedListener routes failures to startResolution. signInState,
 * resolutionIntent and errorCode carry resolution progress between these callbacks, and signedIn
 * tracks the current session.
 */
package app.analytics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.io.IOException;

@SuppressLint("NewApi")
public class GoogleLoginHelper {
	static String TAG = "NGpUtils";

	static int errorCode;

	private static String SERVER_CLIENT_ID_PREFIX = "oauth2:server:client_id:";

	private static String clientId =
			"YOUR_CLIENT_ID.apps.googleusercontent.com";

	private static String SERVER_CLIENT_ID = SERVER_CLIENT_ID_PREFIX + clientId;

	/* Client used to interact with Google APIs. */
	static GoogleApiClient apiClient;

	/**
	 * Set to 2 while a resolution intent is running, to 1 if that intent could not be sent, and to
	 * 0 once connected.
	 */
	static int signInState;
	static AuthListener authListener;
	static Activity activity;
	static boolean signedIn = false;

	static PendingIntent resolutionIntent;

	@SuppressLint("NewApi")
	public static GoogleApiClient signIn(Activity currentActivity, AuthListener listener) {
		Logger.logDebug(TAG, "start login...");
		activity = currentActivity;
		authListener = listener;
		apiClient = buildClient(activity);
		apiClient.connect();
		return apiClient;

	}

	private static GoogleApiClient buildClient(Activity currentActivity) {
		return new GoogleApiClient.Builder(currentActivity)
				.addConnectionCallbacks(new ConnectionCallbacksImpl())
				.addOnConnectionFailedListener(new ConnectionFailedListener())
				.addApi(Plus.API, Plus.PlusOptions.builder().build())
				.addScope(Plus.SCOPE_PLUS_LOGIN).build();
	}

	/**
	 * Skipped while a connection attempt is already under way.
	 */
	public static void reconnect() {
		if (apiClient != null && !apiClient.isConnecting())
			apiClient.connect();
	}

	/**
	 * A second login while signed in: a connected client fetches a new token for its account;
	 * otherwise the client connects again.
	 */
	public static void connect(Activity currentActivity) {
		activity = currentActivity;
		if (apiClient.isConnected())
			startTokenFetch(Plus.AccountApi.getAccountName(apiClient));
		else
			reconnect();
	}

	/**
	 * Blocks until the token arrives, so it runs on TokenFetchTask's background thread. Every
	 * failure returns the empty string, which the task reports as KErrGeneral, and a recoverable
	 * failure also launches its intent with request code 0.
	 */
	static String fetchAccessToken(String accountName) {
		String token = "";
		try {
			try {
				token =
						TokenProvider.getToken(
								activity,
								accountName,
								"oauth2:https://www.googleapis.com/auth/plus.login profile https://www.googleapis.com/auth/plus.me");

				Logger.logInfo(TAG, "onConnected: Token received");
			} catch (RecoverableAuthException e) {
				activity.startActivityForResult(e.getIntent(), 0);
			} catch (IOException e) {
				// the token stays empty
			} catch (AuthException e) {
				// the token stays empty
			}
		} catch (Throwable t) {
			// the token stays empty
		}
		return token;
	}

	static void startTokenFetch(String accountName) {
		new TokenFetchTask(accountName).execute();
	}

	public static void signOut(Activity currentActivity) {
		Logger.logDebug(TAG, "logout");
		if (apiClient != null) {
			Plus.AccountApi.clearDefaultAccount(apiClient);
			apiClient.disconnect();
			signedIn = false;
		}
	}

	/* A helper method to resolve the current ConnectionResult error. */
	static void startResolution() {
		if (resolutionIntent != null) {
			try {
				Logger.logDebug(TAG, resolutionIntent.getIntentSender().toString());
				// Set before launching so that a further failure during resolution keeps the
				// stored intent instead of replacing it.
				signInState = 2;

				activity.startIntentSenderForResult(resolutionIntent.getIntentSender(), 0, null,
						0, 0, 0);
			} catch (IntentSender.SendIntentException e) {
				Logger.logInfo(TAG, "Sign in intent could not be sent: " + e.getLocalizedMessage());
				signInState = 1;
				apiClient.connect();
			}
		}
		else {
			// No resolution available: show the error dialog.
			Logger.logDebug(TAG, "Google Play services wasn't able to provide an intent for some error types");
			// Dialog id 0 must be handled by the stored activity.
			activity.showDialog(0);
		}
	}

	public static boolean isSignedIn() {
		return signedIn;
	}

}
