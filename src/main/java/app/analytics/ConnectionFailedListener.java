/*
 * Decides how a failed Google API connection is resolved, working through GoogleLoginHelper's
 * shared static fields.
 */
package app.analytics;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

final class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Logger.logInfo(GoogleLoginHelper.TAG, "onConnectionFailed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
		// API_UNAVAILABLE failures are only logged.
		if (result.getErrorCode() != ConnectionResult.API_UNAVAILABLE) {
			// With no resolution running, the new result's intent and code are stored before
			// resolving. During one, only the two codes below retry, and they reuse the intent
			// stored earlier.
			if (GoogleLoginHelper.signInState != 2 /* STATE_IN_PROGRESS */) {
				Logger.logInfo(GoogleLoginHelper.TAG, "onConnectionFailed: mSignInProgress != STATE_IN_PROGRESS");
				GoogleLoginHelper.resolutionIntent = result.getResolution();
				GoogleLoginHelper.errorCode = result.getErrorCode();
				GoogleLoginHelper.startResolution();
			}
			else if (result.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED) {
				GoogleLoginHelper.startResolution();
			}
			else if (result.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
				GoogleLoginHelper.startResolution();
			}
		}
	}
}
