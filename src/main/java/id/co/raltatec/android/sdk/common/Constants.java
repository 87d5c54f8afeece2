package id.co.raltatec.android.sdk.common;

/**
 * Shared SDK constants.
 */
public final class Constants {

    /**
     * The SDK screen that became ready, as handed to MgUIListener.onReady.
     */
    public enum UIType {
        LoginUI
    }
}
