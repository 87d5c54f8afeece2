/*
 * Callback that receives the initialization result as an error code and a reason.
 */
package id.co.raltatec.android.sdk.core.manager;

import app.analytics.SdkErrorCode;

public interface InitializationManagerListener {
    void onInitComplete(SdkErrorCode errorCode, String reason);
}
