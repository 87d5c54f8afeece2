// Stand-in for the Facebook SDK's AccessToken: a user's token with its permissions and expiry; refreshing is local, no network.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class AccessToken {
    /** Lifetime of a new or refreshed token. */
    static final long LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;

    public AccessToken(String token, String userId, Collection<String> permissions, Date expires) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        this.expires = expires;
    }

    /** A new token for userId, valid for LIFETIME_MS; "userId|secret", so a server stand-in can tell whose it is. */
    public static AccessToken issue(String userId, Collection<String> permissions) {
        return new AccessToken(userId + "|" + UUID.randomUUID(), userId, permissions,
                new Date(System.currentTimeMillis() + LIFETIME_MS));
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /** Gives the current token a new value and expiry and reports it; fails when there is none. */
    public static void refreshCurrentAccessTokenAsync(AccessTokenRefreshCallback callback) {
        AccessToken old = getCurrentAccessToken();
        if (old == null) {
            callback.OnTokenRefreshFailed(new FacebookException("No current access token to refresh"));
            return;
        }
        AccessToken refreshed = issue(old.userId, old.permissions);
        setCurrentAccessToken(refreshed);
        callback.OnTokenRefreshed(refreshed);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public interface AccessTokenRefreshCallback {
        void OnTokenRefreshed(AccessToken accessToken);

        void OnTokenRefreshFailed(FacebookException exception);
    }
}
