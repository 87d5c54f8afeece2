/*
 * Fetches an access token for one account off the main thread and hands the outcome to
 * GoogleLoginHelper's listener on the main thread.
 */
package app.analytics;

import android.os.AsyncTask;

final class TokenFetchTask extends AsyncTask<Void, Void, String> {
	final String accountName;

	TokenFetchTask(String accountName) {
		this.accountName = accountName;
	}

	@Override
	protected String doInBackground(Void... voids) {
		return GoogleLoginHelper.fetchAccessToken(accountName);
	}

	@Override
	protected void onPostExecute(String token) {
		Logger.logInfo(GoogleLoginHelper.TAG, "Access token retrieved:" + !token.isEmpty());
		// An empty token means the fetch failed, so the client is disconnected before KErrGeneral
		// is reported with a null token.
		if (token.isEmpty()) {
			GoogleLoginHelper.apiClient.disconnect();
			GoogleLoginHelper.authListener.onAuthenticate(SdkErrorCode.KErrGeneral, null);
		} else
			GoogleLoginHelper.authListener.onAuthenticate(SdkErrorCode.KErrNone, token);
	}
}
