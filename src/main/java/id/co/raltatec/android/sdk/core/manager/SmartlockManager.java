/*
 * Wraps the Google Play services Credentials API to store, retrieve and delete saved sign-in
 * credentials, and reports the outcomes to a single SmartlockManagerListener. Each request records
 * its kind in mSmartLockTask, along with any credential or request code, and then calls
 * initApiClient. If the client is not yet connected, the request returns early and onConnected
 * replays it from those fields; a connection failure or suspension instead reports
 * KErrCouldNotConnect for the pending kind. When Play services needs the user to resolve a
 * request, a system dialog is started with request code 17 or 18, and the host activity must pass
 * its result to onActivityResult to finish it.
 */
package id.co.raltatec.android.sdk.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import app.analytics.CredentialResult;
import app.analytics.GoogleAuthApi;
import app.analytics.Logger;
import app.analytics.SdkErrorCode;

public class SmartlockManager implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Kind of the pending request; the connection callbacks and onActivityResult branch on it.
     */
    public enum SmartLockTask {
        RETRIEVE,
        STORE,
        DELETE
    }

    private static final String KTag = "SmartlockManager";

    /**
     * Kept so that onConnected can replay a retrieve; when true, an unsuccessful retrieve skips
     * the resolution dialog.
     */
    private boolean mRetrieveLastAccountOnly = false;
    private GoogleApiClient mCredentialsApiClient;
    private SmartlockManagerListener mListener;
    /**
     * Credential of the pending store or delete; it is replayed on connect and reported by
     * onActivityResult after a store resolution.
     */
    private Credential mTempCredential;
    /**
     * Request code of the last retrieve, replayed on connect and passed back in every retrieve
     * callback.
     */
    private int mRetrievedRequestCode;
    private static SmartlockManager mInstance;
    private Context mContext;
    private SmartLockTask mSmartLockTask;

    private SmartlockManager() {
    }

    /**
     * Replaces the context and listener on every call. A different context first stops
     * auto-management of the existing client, but only if that client is connected.
     */
    public static SmartlockManager getInstance(Context aContext,
            SmartlockManagerListener aListener) {
        if (mInstance == null) {
            mInstance = new SmartlockManager();
        }
        if (mInstance.mContext != aContext) {
            mInstance.stopAutoManage();
        }
        mInstance.mContext = aContext;
        mInstance.mListener = aListener;
        return mInstance;
    }

    /**
     * Returns true only when the client is already connected. Otherwise it starts connecting and
     * returns false, and the result arrives in onConnected or onConnectionFailed. The cast needs a
     * FragmentActivity, which isSmartLockAvailable checks before the request methods get here.
     */
    public boolean initApiClient() {
        if (mCredentialsApiClient == null) {
            mCredentialsApiClient = new GoogleApiClient.Builder(mContext)
                    .addConnectionCallbacks(this)
                    .enableAutoManage((FragmentActivity) mContext, 0 /* clientId */, this)
                    .addApi(GoogleAuthApi.CREDENTIALS_API)
                    .build();
        }
        if (!mCredentialsApiClient.isConnected()) {
            Logger.logInfo(KTag, "connecting");
            mCredentialsApiClient.connect();
            return false;
        }
        return true;
    }

    /**
     * Releases a connected client so that the next initApiClient builds a new one bound to the new
     * activity.
     */
    private void stopAutoManage() {
        Logger.logInfo(KTag, "stopAutoManage()");
        if (mCredentialsApiClient != null && mCredentialsApiClient.isConnected()) {
            Logger.logInfo(KTag, "stopAutoManage() called");
            mCredentialsApiClient.stopAutoManage((FragmentActivity) mContext);
            mCredentialsApiClient = null;
        }
    }

    /**
     * Reports the failure as KErrCouldNotConnect to the callback matching the pending task; if no
     * task has been set yet, nothing is reported.
     */
    @Override
    public void onConnectionFailed(ConnectionResult aResult) {
        Logger.logInfo(KTag, "onConnectionFailed: getErrorCode: " + aResult.getErrorCode());
        Logger.logInfo(KTag, "onConnectionFailed: getErrorMessage: " + aResult.getErrorMessage());
        if (mSmartLockTask == SmartLockTask.RETRIEVE) {
            mListener.onCredentialRetrieved(SdkErrorCode.KErrCouldNotConnect, null,
                    mRetrievedRequestCode);
        } else if (mSmartLockTask == SmartLockTask.DELETE) {
            mListener.onCredentialDeleted(SdkErrorCode.KErrCouldNotConnect, null);
        } else if (mSmartLockTask == SmartLockTask.STORE) {
            mListener.onCredentialStored(SdkErrorCode.KErrCouldNotConnect, null);
        }
    }

    /**
     * Replays the pending request; inside the replay, initApiClient now returns true, so the API
     * call goes ahead.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        if (mSmartLockTask == SmartLockTask.RETRIEVE) {
            retrieveSmartlockCredentials(mRetrieveLastAccountOnly, mRetrievedRequestCode);
        } else if (mSmartLockTask == SmartLockTask.DELETE) {
            deleteSmartLockCredential(mTempCredential);
        } else if (mSmartLockTask == SmartLockTask.STORE) {
            storeSmartlockCredential(mTempCredential);
        }
    }

    /**
     * A suspension is reported exactly like a connection failure.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        Logger.logInfo(KTag, "onConnectionSuspended()");
        if (mSmartLockTask == SmartLockTask.RETRIEVE) {
            mListener.onCredentialRetrieved(SdkErrorCode.KErrCouldNotConnect, null,
                    mRetrievedRequestCode);
        } else if (mSmartLockTask == SmartLockTask.DELETE) {
            mListener.onCredentialDeleted(SdkErrorCode.KErrCouldNotConnect, null);
        } else if (mSmartLockTask == SmartLockTask.STORE) {
            mListener.onCredentialStored(SdkErrorCode.KErrCouldNotConnect, null);
        }
    }

    /**
     * False when the Play services package is missing (its version code stays 0) or below 8298000,
     * or when the context is not a FragmentActivity.
     */
    private boolean isSmartLockAvailable() {
        long gmsVersionCode = 0;
        try {
            gmsVersionCode = mContext.getPackageManager().getPackageInfo(
                            "com.google.android.gms", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (gmsVersionCode < 8298000L) {
            Logger.logInfo(KTag, "Smart lock not available");
            return false;
        }
        if (!(mContext instanceof FragmentActivity)) {
            Logger.logInfo(KTag, "Smart lock not available");
            return false;
        }

        Logger.logInfo(KTag, "Smart lock available");
        return true;
    }

    /**
     * Needs a non-empty username and password, otherwise KErrNotReady. It builds a Credential from
     * them, plus the optional title and picture, keeps it in mTempCredential so a reconnect can
     * replay it, then delegates.
     */
    public void deleteSmartLockCredential(String aUsername, String password, String aTitle,
            Uri aProfilePic) {

        if (aUsername != null && password != null && aUsername.length() != 0
                && password.length() != 0) {
            if (!isSmartLockAvailable()) {
                mListener.onCredentialDeleted(SdkErrorCode.KErrAccessDenied, null);
                return;
            }
            Credential.Builder credential = new Credential.Builder(aUsername).Thanhhoai387(aUsername).Hoangdung326(
                    password);
            if (aTitle != null) {
                credential.thuylieu21071990(aTitle);
            }
            if (aProfilePic != null) {
                credential.setProfilePictureUri(aProfilePic);
            }
            mTempCredential = credential.build();
        } else {
            mListener.onCredentialDeleted(SdkErrorCode.KErrNotReady, null);
            return;
        }

        deleteSmartLockCredential(mTempCredential);
    }

    /**
     * The task is set before connecting so that onConnected can call back here. The null check
     * comes after the connection is ready, so a null credential still waits for a connect before
     * KErrNotFound is reported.
     */
    private void deleteSmartLockCredential(final Credential aCredentials) {
        if (!isSmartLockAvailable()) {
            mListener.onCredentialDeleted(SdkErrorCode.KErrAccessDenied, null);
            return;
        }
        mSmartLockTask = SmartLockTask.DELETE;
        boolean needConnect = !initApiClient();
        if (needConnect) {
            return;
        }
        if (aCredentials == null) {
            Logger.logInfo(KTag, "nothing to delete");
            mListener.onCredentialDeleted(SdkErrorCode.KErrNotFound, aCredentials);
            return;
        }
        // Delete credential
        GoogleAuthApi.credentialsApi.delete(mCredentialsApiClient, aCredentials).setResultCallback(
                new ResultCallback<Result>() {

                    @Override
                    public void onResult(Result aResult) {
                        // A successful status reports KErrNone, and any other status reports
                        // KErrGeneral; both pass back the credential that was asked for.
                        if (aResult.getStatus().isSuccess()) {
                            Logger.logInfo(KTag,
                                    "delete the requested credentials success");
                            mListener.onCredentialDeleted(SdkErrorCode.KErrNone, aCredentials);
                        } else {
                            Logger.logInfo(
                                    KTag,
                                    "delete the requested credentials failed");
                            mListener.onCredentialDeleted(SdkErrorCode.KErrGeneral,
                                    aCredentials);
                        }

                    }
                });
    }

    /**
     * Same as the full overload, without a title or profile picture.
     */
    public void storeSmartlockCredential(String aUsername, String aPassword, String aId) {
        storeSmartlockCredential(aUsername, aPassword, aId, null, null);
    }

    /**
     * The credential id is the username, or the password when the username is null. aPassword and
     * aId must both be non-empty, otherwise KErrNotReady is reported.
     */
    public void storeSmartlockCredential(String aUsername, String aPassword, String aId,
            String aTitle, Uri aProfilePic) {
        String credentialId = (aUsername == null ? aPassword : aUsername);
        if (aPassword == null || aId == null || aPassword.length() == 0 || aId.length() == 0) {
            mListener.onCredentialStored(SdkErrorCode.KErrNotReady, null);
            return;
        } else {
            if (!isSmartLockAvailable()) {
                mListener.onCredentialStored(SdkErrorCode.KErrAccessDenied, null);
                return;
            }
            Credential.Builder credential = new Credential.Builder(credentialId).Thanhhoai387(aPassword).Hoangdung326(aId);
            if (aTitle != null) {
                credential.thuylieu21071990(aTitle);
            }
            if (aProfilePic != null) {
                credential.setProfilePictureUri(aProfilePic);
            }
            mTempCredential = credential.build();
        }
        storeSmartlockCredential(mTempCredential);
    }

    /**
     * On success, KErrNone is reported. A failed save that has a resolution opens the system
     * dialog, and its outcome arrives through onActivityResult; with no resolution, or if the
     * dialog cannot start, KErrGeneral is reported.
     */
    public void storeSmartlockCredential(final Credential aCredential) {
        if (!isSmartLockAvailable()) {
            mListener.onCredentialStored(SdkErrorCode.KErrAccessDenied, null);
            return;
        }
        Logger.logInfo(KTag, "do save smartlock");
        mTempCredential = aCredential;
        mSmartLockTask = SmartLockTask.STORE;
        boolean needConnect = !initApiClient();
        if (needConnect) {
            return;
        }
        GoogleAuthApi.credentialsApi.save(mCredentialsApiClient, aCredential).setResultCallback(new ResultCallback<Result>() {

                    @Override
                    public void onResult(Result aResult) {

                        Logger.logInfo(KTag, "Auth.CredentialsApi.save: onResult");
                        Status status = aResult.getStatus();
                        if (status.isSuccess()) {
                            Logger.logInfo(KTag, "Auth.CredentialsApi.save: onResult Success");
                            mListener.onCredentialStored(SdkErrorCode.KErrNone, aCredential);
                        } else {
                            Logger.logInfo(KTag,
                                    "Auth.CredentialsApi.save: onResult Not Success");
                            if (status.hasResolution()) {
                                try {
                                    Logger.logInfo(KTag, "status.hasResolution()");
                                    // Code 17 is what onActivityResult treats as a store result
                                    // while no retrieve is pending.
                                    status.startResolutionForResult((Activity) mContext,
                                            17);
                                } catch (IntentSender.SendIntentException e) {
                                    Logger.logWarning(KTag, "STATUS: Failed to send resolution.", e);
                                    mListener
                                            .onCredentialStored(SdkErrorCode.KErrGeneral,
                                                    aCredential);
                                }
                            } else {
                                mListener.onCredentialStored(SdkErrorCode.KErrGeneral,
                                        aCredential);
                            }
                        }

                    }
                });

    }

    /**
     * Stores its arguments for replay after connecting. Codes 18 and 17 only change the log text
     * here, but onActivityResult routes on them. A successful request reports the credential with
     * KErrNone.
     */
    public void retrieveSmartlockCredentials(final boolean aLastAccountOnly,
            final int aRequestCode) {
        if (!isSmartLockAvailable()) {
            mListener.onCredentialRetrieved(SdkErrorCode.KErrAccessDenied, null,
                    aRequestCode);
            return;
        }
        
        mRetrieveLastAccountOnly = aLastAccountOnly;
        mRetrievedRequestCode = aRequestCode;
        mSmartLockTask = SmartLockTask.RETRIEVE;
        if (aRequestCode == 18) {
            Logger.logInfo(KTag, "retrieve SmartLock Credentials");
        } else if (aRequestCode == 17) {
            Logger.logInfo(KTag, "retrieve for storing SmartLock Credentials");
        }

        boolean needConnect = !initApiClient();
        if (needConnect) {
            return;
        }
        CredentialRequest request = new CredentialRequest.Builder()
                .Thanhhoai387(true).build();
        GoogleAuthApi.credentialsApi.request(mCredentialsApiClient, request).setResultCallback(
                new ResultCallback<CredentialResult>() {

                    @Override
                    public void onResult(CredentialResult aCredentialResult) {

                        if (aCredentialResult.getStatus().isSuccess()) {
                            Logger.logInfo(KTag, "retrieve Old SmartLock Credentials success");
                            mListener.onCredentialRetrieved(SdkErrorCode.KErrNone,
                                    aCredentialResult.getCredential(), aRequestCode);
                        } else {
                            // With aLastAccountOnly true, no dialog is offered and the failure
                            // goes straight to KErrNotFound.
                            if (!aLastAccountOnly) {
                                Logger.logInfo(KTag, "doLoginSmartlock is not success");
                                Status status = aCredentialResult.getStatus();
                                // Only RESOLUTION_REQUIRED opens the picker. Its result comes
                                // through onActivityResult, so the early return keeps KErrNotFound
                                // from being reported too.
                                if (status.getStatusCode() == ConnectionResult.RESOLUTION_REQUIRED) {
                                    Logger.logInfo(KTag, "need resolution");
                                    try {
                                        status.startResolutionForResult((Activity) mContext,
                                                aRequestCode);
                                        return;
                                    } catch (IntentSender.SendIntentException e) {
                                        Logger.logError(
                                                KTag, "STATUS: Failed to send resolution." + e);
                                        mListener.onCredentialRetrieved(
                                                SdkErrorCode.KErrNotFound, null, aRequestCode);
                                        return;
                                    }
                                } else {
                                    Logger.logError(
                                            KTag,
                                            "STATUS: Unsuccessful credential request.");
                                }
                            }
                            Logger.logInfo(KTag, "retrieve Old SmartLock Credentials failed");
                            mListener.onCredentialRetrieved(SdkErrorCode.KErrNotFound,
                                    null, aRequestCode);
                        }
                    }

                });
    }


    /**
     * Code 17 while the task is not RETRIEVE ends a store: RESULT_OK reports mTempCredential, and
     * anything else reports KErrGeneral with null. Code 18, or code 17 during a retrieve, ends a
     * retrieve. For example, a retrieve started with 17 that needed resolution comes back as 17
     * with task RETRIEVE and takes the second branch. Other codes are ignored.
     */
    public void onActivityResult(int aRequestCode, int aResultCode, Intent aIntent) {
        Logger.logInfo(KTag, "onActivityResult Called");
        if (aRequestCode == 17 && mSmartLockTask != SmartLockTask.RETRIEVE) {
            if (aResultCode == Activity.RESULT_OK) {
                Logger.logInfo(KTag,
                        "onActivityResult - Constants.KMgSmartlockStoreRequestCode - Success");
                mListener.onCredentialStored(SdkErrorCode.KErrNone, mTempCredential);
            } else {
                Logger.logInfo(KTag,
                        "onActivityResult - Constants.KMgSmartlockStoreRequestCode - Abort");
                mListener.onCredentialStored(SdkErrorCode.KErrGeneral, null);
            }
        } else if (aRequestCode == 18 || aRequestCode == 17) {
            if (aResultCode == Activity.RESULT_OK) {
                // The picked credential comes in this intent extra; the callback passes the stored
                // mRetrievedRequestCode rather than aRequestCode.
                Credential credential = aIntent.getParcelableExtra("com.google.android.gms.credentials.Credential");
                mListener
                        .onCredentialRetrieved(SdkErrorCode.KErrNone, credential, mRetrievedRequestCode);
            } else {
                mListener.onCredentialRetrieved(SdkErrorCode.KErrNotFound, null,
                        mRetrievedRequestCode);
            }
        }
    }
}
