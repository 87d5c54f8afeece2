/*
 * Authenticates a locally stored token against the server. On success it stores the member, shares
 * an account record, refreshes event-tracking attributes and may start a profile-picture download.
 * The two public entry points pick a token from preferences and pass it to doAuthenticate, and a
 * smartlock credential retrieved with request code 18 also feeds doAuthenticate. Both HTTP
 * requests deliver their responses to OnComplete with a task index that selects the handler.
 * Results reach the caller through mAuthListener. mContext is cast to Activity throughout, so it
 * must be one.
 */
package id.co.raltatec.android.sdk.core.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.auth.api.credentials.Credential;

import id.co.raltatec.android.sdk.RaltatecAndroidSdk;
import id.co.raltatec.android.sdk.common.ManifestData;
import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.core.model.SAccount;
import id.co.raltatec.android.sdk.core.model.SMember;
import id.co.raltatec.android.sdk.core.net.MgSdkOkHttp3RequestFactory;
import id.co.raltatec.android.sdk.core.net.MgSdkResponseParser;
import id.co.raltatec.android.sdk.core.net.response.AuthenticationResponse;

import java.nio.channels.NotYetBoundException;

import app.analytics.TimeUtil;
import app.analytics.Logger;
import app.analytics.SdkErrorCode;

public class AuthenticationManager implements SmartlockManagerListener {
    private static final String KTag = "AuthenticationManager";

    /**
     * These task indices are passed to OnComplete so it can tell the token response from the
     * picture response.
     */
    private static final int KHttpTaskIndexAuthenticateMgToken = 0;
    private static final int KHttpTaskIndexDownloadProfilePicture = 1;

    private Context mContext;
    private AuthenticationManagerListener mAuthListener;
    private SharedPreferencesManager mPrefsManager;
    private SharedSettingsManager mSharedSettingsMgr;
    private String mLoginSource;

    private String mFirstMgToken = "";
    private SMember mMember;
    private boolean mForLogin = false;

    public AuthenticationManager(
            Context aContext,
            AuthenticationManagerListener aListener) {
        mContext = aContext;
        mAuthListener = aListener;
        mPrefsManager = SharedPreferencesManager.getInstance(aContext);
        mSharedSettingsMgr = SharedSettingsManager.getInstance(aContext);
        // The listener passed in is first assigned and then replaced by a wrapper. The wrapper
        // hides the loading dialog for login runs and then forwards to that listener. Callbacks go
        // through the wrapper until setAuthListener replaces it.
        mAuthListener = new AuthenticationManagerListener() {
            @Override
            public void onAuthenticated(SdkErrorCode aSdkErrorCode, String aResponseMessage, SMember aMember) {
                // mForLogin is set only by authenticateForLogin and is never cleared in this
                // class. After one login run, every later result on this instance also hides the
                // dialog.
                if (mForLogin) {
                    SdkUtils.hideLoadingDialog((Activity) mContext);
                }
                aListener.onAuthenticated(aSdkErrorCode, aResponseMessage, aMember);
            }
        };
    }

    private void doAuthenticate(String mgToken) {
        Logger.log(KTag, "authenticateMgTokenL - sending request");
        SdkUtils.showConnectingToPlatformDialog((Activity) mContext, true);
        // The response arrives on the HTTP client's callback and goes through OnComplete with the
        // token task index, which shares the validation step with the picture download.
        MgSdkOkHttp3RequestFactory.getInstance(mContext)
                .getMgTokenAuthenticationRequestPckg(mgToken,
                        new MgSdkOkHttp3RequestFactory.MOkHttpListener() {
                            @Override
                            public void OnOkComplete(int statusCode, byte[] data) {
                                OnComplete(KHttpTaskIndexAuthenticateMgToken, statusCode, data);
                            }
                        });
    }

    public void authenticateForLogin() {
        // The flag must be set before the request is sent, so the wrapper sees it when the result
        // arrives.
        mForLogin = true;
        authenticateMgTokenL();
    }

    public void authenticateMgTokenL() {
        // The constructor always installs a wrapper, so this exception is reached only after
        // setAuthListener(null).
        if (mAuthListener == null) {
            Logger.log(KTag, "authenticateMgTokenL - mAuthListener is null");
            throw new NotYetBoundException();
        }

        mFirstMgToken = mPrefsManager.loadMgToken();
        Logger.log(KTag, "authenticateMgTokenL - mFirstMgToken is empty: "
                + (mFirstMgToken == null || mFirstMgToken.isEmpty()));
        // The stored token wins, and the play-now token is used only when the stored one is null
        // or empty. For example, a stored "" with a play-now "abc" sends "abc". A stored null with
        // an empty play-now token sends null.
        if (mFirstMgToken == null || mFirstMgToken.isEmpty()) {
            String playNowToken = mPrefsManager.loadPlayNowToken();
            Logger.log(KTag, "authenticateMgTokenL - playNowToken is empty: "
                    + (playNowToken == null || playNowToken.isEmpty()));
            if (playNowToken != null && !playNowToken.isEmpty()) {
                mFirstMgToken = playNowToken;
            }
        }

        // A missing token is only logged, and the request is still sent with it.
        if (mFirstMgToken == null || mFirstMgToken.length() == 0) {
            Logger.log(KTag, "authenticateMgTokenL - mg_token is null");
        }

        doAuthenticate(mFirstMgToken);
    }

    public void OnComplete(int taskIndex, int statusCode, byte[] data) {
        Logger.log(KTag, "OnComplete");
        // Validation runs for both task indices; only a failed authentication reaches the
        // listener as KErrBadDescriptor, a failed picture download after success is dropped.
        if (SdkUtils.validateResponse(mContext, statusCode, data) != null) {
            if (taskIndex == KHttpTaskIndexAuthenticateMgToken) mAuthListener.onAuthenticated(SdkErrorCode.KErrBadDescriptor, "", null);
            return;
        }

        // Indices other than the two constants fall through and are ignored.
        switch (taskIndex) {
            case KHttpTaskIndexAuthenticateMgToken:
                handleAuthenticateMgToken(data);
                break;
            case KHttpTaskIndexDownloadProfilePicture:
                handleDownloadProfilePictureRequest(data);
                break;
        }
    }

    private void handleAuthenticateMgToken(byte[] data) {
        Logger.log(KTag, "handleAuthenticateMgToken()");
        AuthenticationResponse authResponse = MgSdkResponseParser.ToAuthenticationResponse(data);

        Logger.log(KTag, "authResponse=" + authResponse);
        if (null == authResponse) {
            mAuthListener.onAuthenticated(SdkErrorCode.KErrBadDescriptor, "", null);
            return;
        }

        Logger.log(KTag, "authResponse.error=" + authResponse.getError());
        int errorCode = authResponse.getError();
        // Access-denied and unknown server codes pass through as the matching SdkErrorCode. Any
        // other nonzero code is reported as KErrGeneral.
        if (errorCode != SdkErrorCode.KErrNone.getValue()) {
            if (errorCode == SdkErrorCode.KErrAccessDenied.getValue()) {
                mAuthListener.onAuthenticated(SdkErrorCode.KErrAccessDenied, "", null);
            } else if (errorCode == SdkErrorCode.KErrUnknown.getValue()) {
                mAuthListener.onAuthenticated(SdkErrorCode.KErrUnknown, "", null);
            } else {
                mAuthListener.onAuthenticated(SdkErrorCode.KErrGeneral, "", null);
            }
            return;
        }

        Logger.log(KTag, "handleAuthenticateMgToken::OnComplete - error: " + authResponse.getError());
        Logger.log(KTag, "handleAuthenticateMgToken::OnComplete - message: " + authResponse.getMessage());

        SMember member = authResponse.getMember();

        // A response with no error but no member is reported as KErrCorrupt, and nothing is saved.
        if (null == member) {
            Logger.log(KTag, "member==null");
            mAuthListener.onAuthenticated(SdkErrorCode.KErrCorrupt, "", null);
            return;
        }

        // Check whether member is from PlayNow login
        if (mPrefsManager.loadIsLoginFromPlayNow()) {
            member.setIsTemporaryGuest(mPrefsManager.loadPlayNowIsTemporaryGuest());
        }

        // Determine login source
        mLoginSource = mLoginSource == null ? mPrefsManager.loadLoginSource() : mLoginSource;
        member.setLoginSource(mLoginSource);

        Logger.log(KTag, "handleAuthenticateMgToken::OnComplete - member.id: " + member.getId());
        Logger.log(KTag, "handleAuthenticateMgToken::OnComplete - member.token is set: "
                + (member.getToken() != null));

        mPrefsManager.saveMember(member);

        mPrefsManager.saveLastServer(null);

        // The login source in the shared account is read from preferences, while the member's
        // login source comes from mLoginSource.
        mSharedSettingsMgr.saveSharedAccount(
                new SAccount(
                        member.getUsername(),
                        member.getToken(),
                        ManifestData.getGameName(mContext),
                        TimeUtil.currentTimeMillis(),
                        member.getIsTemporaryGuest(),
                        mPrefsManager.loadIsLoginFromPlayNow(),
                        mPrefsManager.loadLoginSource()));

        Logger.log(KTag, "OnComplete - finishing");

        // Update the user attributes for event tracking
        RaltatecAndroidSdk.getInstance((Activity) mContext).events()
                .setUserAttributes();

        // The same counter is also increased in onCredentialStored, so each success path adds one.
        int loginRatingCounter = mPrefsManager.loadLoginRatingCounter();
        mPrefsManager.saveLoginRatingCounter(loginRatingCounter + 1);

        // Toast logged in user name
        SdkUtils.showTopToast((Activity) mContext, String.format("Welcome %s", mPrefsManager.loadLastFullname()));

        // mMember must be set before the download is queued, because
        // handleDownloadProfilePictureRequest reads the image URL from it when the response
        // arrives.
        mMember = member;

        //Download profile picture
        String imageUrl = member.getImageUrl();
        if (imageUrl != null && imageUrl.length() > 0) {
            String fileName = SdkUtils.getFileNameFromUrl(mMember.getImageUrl());
            // Nothing is downloaded when a file named after the URL already exists in local
            // storage.
            if (!SdkUtils.isFileExist(mContext, fileName)) {
                Logger.log(KTag, "Download profile picture for GET url - " + member.getImageUrl());
                MgSdkOkHttp3RequestFactory.getInstance(mContext)
                        .getImageRequestPckg(member.getImageUrl(),
                                new MgSdkOkHttp3RequestFactory.MOkHttpListener() {
                                    @Override
                                    public void OnOkComplete(int statusCode, byte[] data) {
                                        OnComplete(KHttpTaskIndexDownloadProfilePicture, statusCode, data);
                                    }
                                });
            } else {
                Logger.log(KTag, "Profile picture already exist");
            }
        } else {
            Logger.log(KTag, "Server does not provide profile picture");
        }

        // Success is reported without waiting for the picture. When the picture arrives it is set
        // on mMember, the same object passed here, so the caller's member gains the bitmap later.
        mAuthListener.onAuthenticated(SdkErrorCode.KErrNone, authResponse.getMessage(), member);
    }

    private void handleDownloadProfilePictureRequest(byte[] data) {
        Logger.log(KTag, "Profile Picture downloaded: ");
        Bitmap profilePictureBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // The file name comes from the same URL as the existence check, so a later login finds
        // this file and skips the download.
        String imageFileName = SdkUtils.getFileNameFromUrl(mMember.getImageUrl());
        SdkUtils.saveImageToInternal(mContext, profilePictureBitmap, imageFileName);
        mMember.setImageBitmap(profilePictureBitmap);
    }

    @Override
    public void onCredentialDeleted(SdkErrorCode aSdkErrorCode, Credential aCredential) {
        Logger.log(KTag, "onCredentialDeleted() called");
    }

    @Override
    public void onCredentialRetrieved(SdkErrorCode aSdkErrorCode, Credential aCredential, int requestCode) {
        Logger.log(KTag, "onCredentialRetrieved() called");
        // Request code 18 drives a smartlock login. A successful retrieval authenticates with a
        // string taken from the credential and marks the source "smartlock", and a failure is
        // reported as KErrGeneral. Other request codes send no result.
        if (requestCode == 18) {
            if (aSdkErrorCode == SdkErrorCode.KErrNone) {
                Logger.log(KTag, "Login with smartlock credentials");
                mLoginSource = "smartlock";
                doAuthenticate(aCredential.khanhphuong456vn());
            } else {
                mAuthListener.onAuthenticated(SdkErrorCode.KErrGeneral, "", null);
            }
        } else if (requestCode == 17) {
            if (aSdkErrorCode == SdkErrorCode.KErrNone) {
                aCredential.Thanhhoai387();
            }
        }
    }

    @Override
    public void onCredentialStored(SdkErrorCode aSdkErrorCode, Credential aCredential) {
        Logger.log(KTag, "onCredentialStored() called");
        // This path reports success without a server request, whatever aSdkErrorCode is, and
        // returns the last member saved in preferences.
        int loginRatingCounter = mPrefsManager.loadLoginRatingCounter();
        mPrefsManager.saveLoginRatingCounter(loginRatingCounter + 1);

        // Toast logged in user name
        SdkUtils.showTopToast((Activity) mContext, String.format("Welcome %s",
                mPrefsManager.loadLastFullname()));

        mAuthListener.onAuthenticated(SdkErrorCode.KErrNone, "", mPrefsManager.loadLastMember());
    }

    /**
     * Replacing the listener drops the constructor's wrapper. Results then no longer reach the
     * original listener, and the dialog is no longer hidden for login runs.
     */
    public void setAuthListener(AuthenticationManagerListener aAuthListener) {
        mAuthListener = aAuthListener;
    }
}
