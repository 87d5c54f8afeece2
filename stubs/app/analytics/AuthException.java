// Stand-in for Google Play services' GoogleAuthException (renamed AuthException): a token could not be had.
package app.analytics;

public class AuthException extends Exception {
    public AuthException(String message) {
        super(message);
    }
}
