/*
 * Callbacks through which SmartlockManager reports each retrieve, store or delete outcome as an
 * SdkErrorCode, along with the credential involved, which may be null.
 */
package id.co.raltatec.android.sdk.core.manager;

import com.google.android.gms.auth.api.credentials.Credential;

import app.analytics.SdkErrorCode;

public interface SmartlockManagerListener {
    public void onCredentialRetrieved(SdkErrorCode aCode, Credential aCredential, int aRequestCode);
    public void onCredentialStored(SdkErrorCode aCode, Credential aCredential);
    public void onCredentialDeleted(SdkErrorCode aCode, Credential aCredential);
}
