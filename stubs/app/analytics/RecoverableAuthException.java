// Stand-in for Google Play services' UserRecoverableAuthException (renamed RecoverableAuthException): the user must act (the intent) before a token is given.
package app.analytics;

import android.content.Intent;

public class RecoverableAuthException extends AuthException {
    private final Intent intent;

    public RecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
