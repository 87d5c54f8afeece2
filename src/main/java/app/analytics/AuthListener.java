package app.analytics;

/**
 * TokenFetchTask calls this with KErrNone and the token, or with KErrGeneral and null when no token came.
 */
public interface AuthListener {
	void onAuthenticate(SdkErrorCode code, String accessToken);
}
