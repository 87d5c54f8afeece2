/*
 * Callback contract for update checks: an error code plus update information, which is null on
 * every early failure.
 */
package id.co.raltatec.android.sdk.core.manager;

import id.co.raltatec.android.sdk.core.model.SUpdateInformation;

import app.analytics.SdkErrorCode;

public interface UpdateManagerListener {
    public void onUpdateInformationReceived(SdkErrorCode error, SUpdateInformation someUpdateInformation);
}
