/*
 * Callback for a login attempt's outcome: an error code and, on success, the token or
 * authorization code.
 */
package app.analytics;

public interface AuthenticateListener {
	void onAuthenticate(SdkErrorCode errorCode, String authCode);
}
