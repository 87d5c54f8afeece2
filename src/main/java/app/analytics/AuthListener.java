package app.analytics;

/**
 * TokenFetchTask calls this only with KErrNone and a non-empty token.
 */
public interface AuthListener {
	void onAuthenticate(SdkErrorCode code, String accessToken);
}
