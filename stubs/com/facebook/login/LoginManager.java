// Stand-in for the Facebook SDK's LoginManager: logs in a local test user at once and reports to the registered callback; no network.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    /** The user id of the local test user every login signs in. */
    public static final String TEST_USER_ID = "100000000000001";
    /** The local test user's name and e-mail, as a "me" request answers them. */
    public static final String TEST_USER_NAME = "Test User";
    public static final String TEST_USER_EMAIL = "test.user@example.com";

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Signs the test user in with the asked permissions, makes the token current and reports onSuccess. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        AccessToken token = AccessToken.issue(TEST_USER_ID, permissions);
        AccessToken.setCurrentAccessToken(token);
        if (callback != null) {
            callback.onSuccess(new LoginResult(token));
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
