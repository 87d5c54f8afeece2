/*
 * Single callback for an authentication result. AuthenticationManager passes a null member on each
 * failure.
 */
package id.co.raltatec.android.sdk.core.manager;

import id.co.raltatec.android.sdk.core.model.SMember;

import app.analytics.SdkErrorCode;

public interface AuthenticationManagerListener {
    void onAuthenticated(SdkErrorCode aSdkErrorCode, String aResponseMessage, SMember aMember);
}
