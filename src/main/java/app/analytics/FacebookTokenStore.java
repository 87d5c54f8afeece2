/*
 * Keeps the Facebook access token in private SharedPreferences behind a lazily created singleton.
 * getInstance returns null for a null context and otherwise rebinds the instance to that context's
 * application context on every call.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

public class FacebookTokenStore {
	private SharedPreferences preferences;
	private Context context;
	private static FacebookTokenStore instance;

	private FacebookTokenStore() {
		context = null;
		preferences = null;
	}

	private void init(Context context) {
		if (context == null) {
			throw new NullPointerException("Context is not ready.");
		}
		// Holding the application context keeps the static instance from pinning an Activity after
		// it is destroyed.
		this.context = context.getApplicationContext();
		preferences = this.context.getSharedPreferences("id.co.raltatec.android.social.facebook.shared_prefs", Context.MODE_PRIVATE);
	}

	public static FacebookTokenStore getInstance(Context context) {
		if (context == null) {
			return null;
		}

		if (instance == null) {
			instance = new FacebookTokenStore();
			try {
				instance.init(context);
			} catch (Exception ignored) {
				instance = null;
			}
		} else {
			// An existing instance is re-initialised as well; if that throws, the shared instance
			// is dropped and null is returned.
			try {
				instance.init(context);
			} catch (Exception ignored) {
				instance = null;
			}
		}

		return instance;
	}

	public void saveAccessToken(String accessToken) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("id.co.raltatec.android.social.facebook.access_token", accessToken);
		editor.apply();
	}

	public void clearAccessToken() {
		// Clearing stores an empty string under the same key rather than removing it.
		saveAccessToken("");
	}
}
