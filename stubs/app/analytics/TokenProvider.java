// Stand-in for Google Play services' GoogleAuthUtil (renamed TokenProvider): issues a local OAuth token for an account; no network.
package app.analytics;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public final class TokenProvider {
    private TokenProvider() {
    }

    /** A new token for accountName ("accountName|secret"); scope must be an "oauth2:" scope. */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, RecoverableAuthException, AuthException {
        if (accountName == null || accountName.isEmpty()) {
            throw new AuthException("no account");
        }
        if (scope == null || !scope.startsWith("oauth2:")) {
            throw new AuthException("unsupported scope: " + scope);
        }
        return accountName + "|" + UUID.randomUUID();
    }
}
