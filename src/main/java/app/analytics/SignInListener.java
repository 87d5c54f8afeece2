package app.analytics;

/**
 * The listener interface for receiving sign-in and sign-out callbacks.
 */

public interface SignInListener {
    /**
     * Callback function used by the {@link GamesSignInManager} when the sign state is determined.
     *
     * @param error the error code which arises during sign in
     * @param request the request code which initiated sign in
     * @param message the message returned during sign in
     */
    public void onSignedIn(SdkErrorCode error, int request, String message);

    /**
     * Callback function used by the {@link GamesSignInManager} when the sign state is determined.
     *
     * @param error the error code which arises during sign out
     */
    public void onSignedOut(SdkErrorCode error);
}
