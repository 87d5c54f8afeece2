/*
 * Handles the Google API client's connection events through GoogleLoginHelper's static fields. On
 * connect it reads the current person and account name. With a person present it starts a
 * background token fetch and marks the session signed in; otherwise it signs out and connects
 * again.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

final class ConnectionCallbacksImpl implements GoogleApiClient.ConnectionCallbacks {
	@Override
	public void onConnectionSuspended(int cause) {
		Logger.logInfo(GoogleLoginHelper.TAG, "onConnectionSuspended: " + cause);
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Logger.logInfo(GoogleLoginHelper.TAG, "onConnected");
		Person person = Plus.PeopleApi.getCurrentPerson(GoogleLoginHelper.apiClient);
		String email = Plus.AccountApi.getAccountName(GoogleLoginHelper.apiClient);
		if (person != null) {
			Logger.logInfo(GoogleLoginHelper.TAG, "onConnected: Display Name = " + person.getDisplayName());
			Logger.logInfo(GoogleLoginHelper.TAG, "onConnected: Email = " + email);
			GoogleLoginHelper.startTokenFetch(email);
			GoogleLoginHelper.signInState = 0;
			GoogleLoginHelper.signedIn = true;
		}
		else {
			// person is null
			GoogleLoginHelper.signOut(GoogleLoginHelper.activity);
			// signOut has just disconnected this client, so connecting here starts a fresh
			// attempt.
			GoogleLoginHelper.apiClient.connect();
		}
	}
}
