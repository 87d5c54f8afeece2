/*
 * Runs the SDK's account flows over HTTP calls built by MgSdkOkHttp3RequestFactory: social,
 * platform and guest ("playnow") login, registration, credential update, Facebook binding and
 * password reset. Request methods record mLoginSource or mEmail where a handler will need it,
 * queue the call in mCallList, and tag the callback with a task index. Every response comes back
 * through OnComplete, which validates it and dispatches by that index to a handler. Handlers parse
 * the body and map server error codes to listener failures. On success they save the member to
 * preferences and a shared SAccount, then call onSuccess. The single instance holds one context,
 * one listener and one login source, so each new request overwrites them.
 */
package id.co.raltatec.android.sdk.core.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import id.co.raltatec.android.sdk.RaltatecAndroidSdk;
import id.co.raltatec.android.sdk.common.ManifestData;
import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.core.model.SAccount;
import id.co.raltatec.android.sdk.core.model.SMember;
import id.co.raltatec.android.sdk.core.net.MgSdkOkHttp3RequestFactory;
import id.co.raltatec.android.sdk.core.net.MgSdkOkHttp3RequestFactory.MOkHttpListener;
import id.co.raltatec.android.sdk.core.net.MgSdkResponseParser;
import id.co.raltatec.android.sdk.core.net.response.AuthenticationResponse;
import id.co.raltatec.android.sdk.core.net.response.MgRegistrationResponse;
import id.co.raltatec.android.sdk.core.net.response.ResetPasswordResponse;
import id.co.raltatec.android.sdk.core.net.response.SecretQuestionResponse;

import java.security.SecureRandom;
import java.util.ArrayList;

import app.analytics.AuthListener;
import app.analytics.AuthenticateListener;
import app.analytics.DeviceInfo;
import app.analytics.FacebookLoginHelper;
import app.analytics.GoogleLoginHelper;
import app.analytics.Logger;
import okhttp3.Call;
import app.analytics.SdkErrorCode;
import app.analytics.TimeUtil;

public class AccountManager {

	private static final String KTag = "AccountManager";

	/**
	 * Created on the first getInstance call; later calls only swap its context and listener.
	 */
	private static AccountManager mInstance = null;
	/**
	 * Task indices handed back to OnComplete to choose the handler. Several requests can be in
	 * flight sharing one callback, so each value must stay distinct.
	 */
	private static final int KHttpTaskIndexAuthenticateFBLogin = 0;
	private static final int KHttpTaskIndexAuthenticateGPlusLogin = 1;
	private static final int KHttpTaskIndexAuthenticateMGLogin = 2;
	private static final int KHttpTaskIndexAuthenticatePlayNow = 3;
	private static final int KHttpTaskIndexRegisterPlayNowLogin = 4;
	private static final int KHttpTaskIndexMGRegistration = 5;
	private static final int KHttpTaskIndexUpdateCredentials = 6;

	private static final int KHttpTaskIndexResetPassword = 7;
	private static final int KHttpTaskIndexGetSecretQuestion = 8;
	private static final int KHttpTaskIndexBindFacebookAccount = 9;
	private static final int KHttpTaskIndexDownloadProfilePicture = 10;
	private static final int KHttpTaskIndexBindFbAccountKit = 11;
	private static final int KHttpTaskIndexAuthenticateAccountKitLogin = 12;
	/**
	 * Alphabet for genRandomPassword: 26 upper-case letters, 26 lower-case letters, 10 digits and
	 * 21 symbols, 83 characters in all.
	 */
	private static final char[] mCharacters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789#$%^&*()_-=+,.:;|{}[]"
			.toCharArray();

	/**
	 * Replaced on every getInstance call with the caller's own context. Several methods cast it to
	 * Activity, so callers must pass an Activity.
	 */
	private Context mContext;

	private SharedPreferencesManager mPrefsManager;
	private SharedSettingsManager mSharedSettingsMgr;
	/**
	 * Single receiver of all results. A later getInstance call redirects responses still pending
	 * to the new listener.
	 */
	private AccountManagerListener mListener;

	/**
	 * Set only by doResetPassword and echoed back through onGetSecretQuestion.
	 */
	private String mEmail;
	/**
	 * Member from the latest successful login, registration or bind. The profile picture download
	 * writes its bitmap into this object.
	 */
	private SMember mMember;
	/**
	 * Calls queued by the request methods, kept so cancelAllTask can cancel them.
	 */
	private ArrayList<Call> mCallList;
	/**
	 * Origin tag such as "facebook", "google", "platform", "playnow" or a caller-supplied value,
	 * stored with the member and shared account. handleLoginRequest resets it to empty after a
	 * login.
	 */
	private String mLoginSource;

	/**
	 * Builds the instance from the application context, so the preference managers are not tied to
	 * one activity, but then stores the caller's context itself in mContext.
	 */
	public static AccountManager getInstance(Context context,
			AccountManagerListener listener) {
		if (null == mInstance) {
			mInstance = new AccountManager(context.getApplicationContext());
		}
		mInstance.mContext = context;
		mInstance.mListener = listener;
		return mInstance;
	}

	/**
	 * Both preference managers are bound to the application context passed in by getInstance.
	 */
	private AccountManager(Context context) {
		mPrefsManager = SharedPreferencesManager.getInstance(context);
		mSharedSettingsMgr = SharedSettingsManager.getInstance(context);
		mCallList = new ArrayList<Call>();
	}

	/**
	 * Exchanges a Facebook token for a platform session. The response reaches handleLoginRequest
	 * as a login task, and that handler reads the "facebook" source set here.
	 */
	private void authenticateRaltatecFromFbToken(String fbToken) {
		mLoginSource = "facebook";
		Call fbAuthRequestCall = MgSdkOkHttp3RequestFactory
				.getInstance(mContext).getFbAuthenticationRequestPckg(fbToken,
						new MOkHttpListener() {
							@Override
							public void OnOkComplete(int statusCode, byte[] body) {
								OnComplete(KHttpTaskIndexAuthenticateFBLogin,
										statusCode, body);
							}
						});
		mCallList.add(fbAuthRequestCall);
	}

	/**
	 * Google counterpart of the Facebook exchange. It sets the "google" source that
	 * handleLoginRequest attaches to the member.
	 */
	private void authenticateRaltatecFromGpToken(String gpToken) {
		mLoginSource = "google";
		Call gpAuthRequestCall = MgSdkOkHttp3RequestFactory
				.getInstance(mContext).getGpAuthenticationRequestPckg(gpToken,
						new MOkHttpListener() {
							@Override
							public void OnOkComplete(int statusCode, byte[] body) {
								OnComplete(KHttpTaskIndexAuthenticateGPlusLogin,
										statusCode, body);
							}
						});
		mCallList.add(gpAuthRequestCall);
	}

	/**
	 * Registration sender whose task index the caller chooses. doPlayNowLogin uses this to have
	 * its signup treated as a temporary guest. mLoginSource is left for the caller to set.
	 */
	private void register(final int aHttpTask, String p_username,
			String p_password, String p_email) {
		Call requestCall = MgSdkOkHttp3RequestFactory.getInstance(
				mContext).getRegistrationRequestPckg(p_username, p_password,
				p_email, new MOkHttpListener() {
					@Override
					public void OnOkComplete(int statusCode, byte[] body) {
						OnComplete(aHttpTask, statusCode, body);
					}
				});
		mCallList.add(requestCall);
	}

	/**
	 * Registers a permanent platform account. The handler marks the member non-guest, tags it
	 * "platform" and clears the last server.
	 */
	public void doPlatformRegistration(String p_username, String p_password,
			String p_email) {
		mLoginSource = "platform";
		Call requestCall = MgSdkOkHttp3RequestFactory.getInstance(
				mContext).getRegistrationRequestPckg(p_username, p_password,
				p_email, new MOkHttpListener() {
					@Override
					public void OnOkComplete(int statusCode, byte[] body) {
						OnComplete(KHttpTaskIndexMGRegistration, statusCode,
								body);
					}
				});
		mCallList.add(requestCall);
	}

	/**
	 * Logs in with a stored guest token. The "playnow" source makes handleLoginRequest restore the
	 * temporary-guest flag and store the token again.
	 */
	public void doAuthenticatePlayNowToken(String playNowToken) {
		mLoginSource = "playnow";
		Call requestCall = MgSdkOkHttp3RequestFactory.getInstance(
				mContext).getMgTokenAuthenticationRequestPckg(playNowToken,
				new MOkHttpListener() {
					@Override
					public void OnOkComplete(int statusCode, byte[] body) {
						OnComplete(KHttpTaskIndexAuthenticatePlayNow,
								statusCode, body);
					}
				});
		mCallList.add(requestCall);
	}

	/**
	 * Token login whose source comes from the caller. handleLoginRequest calls equalsIgnoreCase on
	 * that source, so it must not be null.
	 */
	public void doAuthenticatePlatformLogin(String mgToken, String loginSource) {
		mLoginSource = loginSource;
		Call requestCall = MgSdkOkHttp3RequestFactory.getInstance(
				mContext).getMgTokenAuthenticationRequestPckg(mgToken,
				new MOkHttpListener() {
					@Override
					public void OnOkComplete(int statusCode, byte[] body) {
						OnComplete(KHttpTaskIndexAuthenticateMGLogin,
								statusCode, body);
					}
				});
		mCallList.add(requestCall);
	}

	/**
	 * Username/password login; success follows the same handleLoginRequest path as the token
	 * logins.
	 */
	public void doLoginPlatform(String username, String password) {
		mLoginSource = "platform";
		Call requestCall = MgSdkOkHttp3RequestFactory.getInstance(
				mContext).getMgAuthenticationRequestPckg(username, password,
				new MOkHttpListener() {
					@Override
					public void OnOkComplete(int statusCode, byte[] body) {
						OnComplete(KHttpTaskIndexAuthenticateMGLogin,
								statusCode, body);
					}
				});
		mCallList.add(requestCall);
	}

	/**
	 * Adds real credentials to the current account, authorised by the token loadMgToken returns.
	 * The handler saves with clearLastServer false, so the last server is kept.
	 */
	public void doUpdateCredentials(String p_username, String p_password,
			String p_email) {
		String playNowToken = mPrefsManager.loadMgToken();
		mLoginSource = "playnow";
		Call requestCall = MgSdkOkHttp3RequestFactory.getInstance(
				mContext).getUpdateCredentialsRequestPckg(p_username,
				p_password, p_email, playNowToken, new MOkHttpListener() {
					@Override
					public void OnOkComplete(int statusCode, byte[] body) {
						OnComplete(KHttpTaskIndexUpdateCredentials, statusCode,
								body);
					}
				});
		mCallList.add(requestCall);
	}
	
	/**
	 * Keeps the email for the secret-question follow-up. An access-denied reply makes
	 * handleResetPasswordRequest fetch the questions, and handleGetSecretQuestion returns them
	 * together with this email.
	 */
	public void doResetPassword(String email, String questionId, String questionAnswer){
		mEmail = email;
		Call requestCall = MgSdkOkHttp3RequestFactory.getInstance(
				mContext).getPasswordResetRequestPckg(email, questionId, questionAnswer, 
				new MOkHttpListener() {
					@Override
					public void OnOkComplete(int statusCode, byte[] body) {
						OnComplete(KHttpTaskIndexResetPassword, statusCode, body);
					}
				});
		mCallList.add(requestCall);
	}
	
	/**
	 * Reached only from handleResetPasswordRequest after an access-denied reply.
	 */
	private void getSecretQuestion(){
		Call requestCall = MgSdkOkHttp3RequestFactory.getInstance(
				mContext).postSecretQuestionPckg(
				new MOkHttpListener() {
					@Override
					public void OnOkComplete(int statusCode, byte[] body) {
						OnComplete(KHttpTaskIndexGetSecretQuestion, statusCode, body);
					}
				});
		mCallList.add(requestCall);
	}
	
	/**
	 * Links a Facebook token to the account behind the current platform token. The handler reports
	 * its own failures through onBindFacebookFailed rather than onFailed.
	 */
	private void bindFacebookAccount(String p_fbToken, String p_mgToken) {
		mLoginSource = "facebook";
		Call requestCall = MgSdkOkHttp3RequestFactory.getInstance(
				mContext).getBindFacebookRequestPckg(p_fbToken, p_mgToken,
				new MOkHttpListener() {
					@Override
					public void OnOkComplete(int statusCode, byte[] body) {
						OnComplete(KHttpTaskIndexBindFacebookAccount,
								statusCode, body);
					}
				});
		mCallList.add(requestCall);
	}
	
	private void doBindFbAccountKit(String p_facebookAccountKit, String p_mgToken, String userId) {
		Call requestCall = MgSdkOkHttp3RequestFactory.getInstance(
				mContext).getBindFbAccountKitRequestPckg(p_facebookAccountKit, p_mgToken, userId,
				new MOkHttpListener() {
					@Override
					public void OnOkComplete(int statusCode, byte[] body) {
						OnComplete(KHttpTaskIndexBindFbAccountKit,
								statusCode, body);
					}
				});
		mCallList.add(requestCall);
	}

	/**
	 * Starts the Facebook sign-in and returns KErrNone at once. The real outcome arrives later
	 * through onBindFacebookFailed or onSuccess.
	 */
	public SdkErrorCode doBindFacebookAccount() {
		Logger.log(KTag, "doBindFacebookAccount() called");
		FacebookLoginHelper.login((Activity) mContext, new AuthenticateListener() {
			@Override
			public void onAuthenticate(SdkErrorCode err, String token) {
				if (err == SdkErrorCode.KErrNone) {
					Logger.log(KTag, "Login OK");
					// The platform token is read when the callback fires, so it reflects the
					// session current at that moment.
					bindFacebookAccount(token, mPrefsManager.loadMgToken());
				} else {
					Logger.log(KTag, "Login No. Error: " + err.toString());
					mListener.onBindFacebookFailed(err, mContext.getString(SdkUtils.msgFailConnectFb));
				}
			}
		});
		return SdkErrorCode.KErrNone;
	}
	
	/**
	 * Two hops: the helper yields a Facebook token, which is then exchanged for a platform session
	 * via authenticateRaltatecFromFbToken. Helper failures go straight to onFailed.
	 */
	public void doFBLogin() {
		Logger.log(KTag, "doFBLogin() called");
		FacebookLoginHelper.login((Activity) mContext, new AuthenticateListener() {
			@Override
			public void onAuthenticate(SdkErrorCode err, String token) {
				if (err == SdkErrorCode.KErrNone) {
					Logger.log(KTag, "Login OK");
					authenticateRaltatecFromFbToken(token);
				} else {
					Logger.log(KTag, "Login No. Error: " + err.toString());
					mListener.onFailed(err, mContext.getString(SdkUtils.msgFailConnectFb));
				}
			}
		});
	}

	public void doGPLogin() {
		// With an existing Google session only connect is called, and no platform request starts
		// here. Otherwise the token from signIn is exchanged through
		// authenticateRaltatecFromGpToken.
		if (GoogleLoginHelper.isSignedIn()) {
			GoogleLoginHelper.connect((Activity) mContext);
		} else {
			GoogleLoginHelper.signIn((Activity) mContext, new AuthListener() {
				@Override
				public void onAuthenticate(SdkErrorCode err, String token) {
					if (err == SdkErrorCode.KErrNone) {
						Logger.log(KTag, "Login OK");
						GoogleLoginHelper.reconnect();
						authenticateRaltatecFromGpToken(token);
					} else {
						Logger.log(KTag, "Login No. Error: " + err.toString());
						mListener.onFailed(err, mContext.getString(SdkUtils.msgFailConnectGoogle));
					}
				}
			});
		}
	}

	public void doPlayNowLogin(boolean isGuestAccount) {
		// Saved before either branch, so every SAccount built afterwards records a PlayNow login
		// through loadIsLoginFromPlayNow.
		mPrefsManager.saveIsLoginFromPlayNow(true);
		String latestPlayNowToken = mPrefsManager.loadPlayNowToken();
		// A new temporary account is registered when no token is stored or a guest is requested
		// explicitly. Otherwise the stored token is reused.
		if (latestPlayNowToken == null || latestPlayNowToken.isEmpty() || isGuestAccount) {
			// last 4 digits of the current time
			String username = Long
					.toString(TimeUtil.currentTimeMillis());
			// Keeps the last 4 digits of the millisecond clock; for example 1700000001234 gives
			// "1234".
			username = username.substring(
					username.length() - 4,
					username.length());

			// last 4 characters of the device id
			String deviceId = DeviceInfo
					.getAndroidId(mContext);
			// The Android ID needs at least 4 characters, or substring throws.
			deviceId = deviceId.substring(deviceId.length()
					- 4,
					deviceId.length());

			username = (ManifestData.getPlatform(mContext)
					.getAccountPrefix() + username + deviceId)
					.toUpperCase();
			String password = genRandomPassword();
			mLoginSource = "playnow";
			Logger.log(KTag, String.format("Generated temporary user credential - username: %s", username));
			// Uses the PlayNow registration index, so the handler marks the member a temporary
			// guest and saves its token.
			register(KHttpTaskIndexRegisterPlayNowLogin, username, password,
					String.format("%s@%s.com", username, username));

		} else
			doAuthenticatePlayNowToken(latestPlayNowToken);
	}

	/**
	 * Builds 10 characters, each picked by SecureRandom.nextInt(83) from mCharacters. Every index
	 * therefore falls in 0..82, with each character equally likely.
	 */
	private String genRandomPassword() {
		int kPasswordLength = 10;
		SecureRandom random = new SecureRandom();
		StringBuilder tempPassword = new StringBuilder();
		int maxRandom = mCharacters.length;

		for (int i = 0; i < kPasswordLength; i++) {
			int randomIndex = random.nextInt(maxRandom);
			char randomChar = mCharacters[randomIndex];
			tempPassword.append(randomChar);
		}
		return tempPassword.toString();
	}

	/**
	 * Single callback for every request, routed by task index. A status or body rejected by
	 * validateResponse goes to onFailed, even for the Facebook bind task; a failed picture
	 * download, which follows a reported success, is dropped. An index with no case is ignored.
	 */
	public void OnComplete(int aIndex, int statusCode, byte[] body) {
		Logger.log(KTag, "OnComplete - start: aIndex = " + aIndex);
		// validateResponse returns a message for a rejected status or body and null otherwise.
		String error = SdkUtils.validateResponse(mContext, statusCode, body);
		if (error != null) {
			if (aIndex != KHttpTaskIndexDownloadProfilePicture) mListener.onFailed(SdkErrorCode.KErrGeneral, error);
			return;
		}

		switch (aIndex) {
		case KHttpTaskIndexAuthenticateFBLogin:
		case KHttpTaskIndexAuthenticateGPlusLogin:
		case KHttpTaskIndexAuthenticateMGLogin:
		case KHttpTaskIndexAuthenticatePlayNow:
			handleLoginRequest(body);
			break;
			
		case KHttpTaskIndexRegisterPlayNowLogin:
		case KHttpTaskIndexMGRegistration:
			handleRegisterCredentialRequest(aIndex, body);
			// The registration event fires for guest and platform signups after the handler,
			// whatever outcome the handler reported. Credential updates don't fire it.
			RaltatecAndroidSdk.getInstance((Activity)mContext).events().onRegistration(mLoginSource);
			break;
			
		case KHttpTaskIndexUpdateCredentials:
			handleRegisterCredentialRequest(aIndex, body);
			break;
			
		case KHttpTaskIndexResetPassword:
			handleResetPasswordRequest(body);
			break;
			
		case KHttpTaskIndexGetSecretQuestion:
			handleGetSecretQuestion(body);
			break;
			
		case KHttpTaskIndexBindFacebookAccount:
			handleBindFacebookAccountRequest(aIndex, body);
			break;
			
		case KHttpTaskIndexDownloadProfilePicture:
			handleDownloadProfilePictureRequest(body);
			break;
		default:
			break;
		}
	}

	/**
	 * Request code 0 belongs to the Google sign-in; any other code goes to the Facebook helper. A
	 * Google result that is neither OK nor cancelled produces no callback.
	 */
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		Logger.log(KTag, "onActivityResult Called");
		if (requestCode == 0) {
			if (responseCode == Activity.RESULT_OK) {
				GoogleLoginHelper.reconnect();
			} else if (responseCode == Activity.RESULT_CANCELED) {
				mListener.onFailed(SdkErrorCode.KErrCancel, "");
			}
		} else {
			FacebookLoginHelper.onActivityResult(requestCode, responseCode, intent);
		}
	}

	/**
	 * When clearLastServer is true, the stored last server is reset to null after the member is
	 * saved.
	 */
	protected void saveMemberToPreferences(SMember member, boolean clearLastServer) {
		mPrefsManager.saveMember(member);
		if (clearLastServer)
			mPrefsManager.saveLastServer(null);
	}

	private void handleRegisterCredentialRequest(int aIndex, byte[] p_response) {
		MgRegistrationResponse regResponse = MgSdkResponseParser
				.ToResponse(p_response, MgRegistrationResponse.class);
		// A body the parser cannot map to the response class yields null.
		if (regResponse == null) {
			Logger.log(KTag, "regResponse==null");
			mListener.onFailed(SdkErrorCode.KErrGeneral,
					mContext.getString(SdkUtils.lblCantReadMessage));
			return;
		}
		Logger.log(KTag,
				"handleRegisterCredentialRequest::OnComplete - error: "
						+ regResponse.getError());
		Logger.log(KTag,
				"handleRegisterCredentialRequest::OnComplete - message: "
						+ regResponse.getMessage());
		Logger.log(
				KTag,
				"handleRegisterCredentialRequest::OnComplete - additional_error_code: "
						+ regResponse.getErrorCode());
		int error = regResponse.getError();

		// Values from getError are checked first, including the raw -40, -50, -51 and -52.
		// getErrorCode's -101 and -102 are consulted only when getError matches none of those. For
		// example, error -50 reports KErrUnknown with the too-short message. An unmatched error
		// with error code -101 reports KErrPermissionDenied.
		if (error != SdkErrorCode.KErrNone.getValue()) {
			if (error == SdkErrorCode.KErrAlreadyExists.getValue()) {
				mListener.onFailed(SdkErrorCode.KErrAlreadyExists,
						mContext.getString(SdkUtils.lblUsernameAlreadyExist));

			} else if (error == SdkErrorCode.KErrAccessDenied.getValue()) {
				mListener.onFailed(SdkErrorCode.KErrAccessDenied,
						mContext.getString(SdkUtils.msgWrongUsernameOrPassword));
			} else if (error == SdkErrorCode.KErrUnknown.getValue()) {
				mListener.onFailed(SdkErrorCode.KErrUnknown,
						mContext.getString(SdkUtils.msgErrorServer));
			} else if (error == -40) {
				mListener.onFailed(SdkErrorCode.KErrUnknown,
						mContext.getString(SdkUtils.lblUsernameOrPasswordTooLong));
			} else if (error == -50) {
				mListener.onFailed(SdkErrorCode.KErrUnknown,
						mContext.getString(SdkUtils.lblUsernameOrPasswordTooShort));
			}else if (error == -51) {
				mListener.onFailed(SdkErrorCode.KErrUnknown,
						mContext.getString(SdkUtils.lblUsernameOrPasswordNotAllowed));
			}else if (error == -52) {
				mListener.onFailed(SdkErrorCode.KErrUnknown,
						mContext.getString(SdkUtils.msgEmailAlreadyUsed));
			}else if (regResponse.getErrorCode() == -101) {
				mListener.onFailed(SdkErrorCode.KErrPermissionDenied,
						mContext.getString(SdkUtils.msgPasswordChanged));
			} else if (regResponse.getErrorCode() == -102) {
				mListener.onFailed(SdkErrorCode.KErrUnknown,
						mContext.getString(SdkUtils.msgSignatureTimeout));
			} else {
				mListener.onFailed(SdkErrorCode.KErrUnknown,
						mContext.getString(SdkUtils.msgUnknownProblem));
			}
			return;
		}
		

		SMember member = regResponse.getMember();
		// A success code without a member still fails, since there is nothing to save.
		if (member == null) {
			Logger.log(KTag, "member==null");
			mListener.onFailed(SdkErrorCode.KErrUnknown,
					mContext.getString(SdkUtils.lblCantSaveLoginStatus));
			return;
		}

		// Only the guest signup produces a temporary guest; platform registration and credential
		// update both yield a permanent account.
		if (aIndex == KHttpTaskIndexRegisterPlayNowLogin){
			member.setIsTemporaryGuest(true);
		}else{
			member.setIsTemporaryGuest(false);
		}
		
		Logger.log(
				KTag,
				"handleRegisterCredentialRequest::OnComplete - member.id: "
						+ member.getId());

		// Per-task saving: platform registration clears the last server. Guest signup also stores
		// the token. Credential update stores the token but keeps the last server.
		if (aIndex == KHttpTaskIndexMGRegistration) {
			member.setLoginSource("platform");
			saveMemberToPreferences(member, true);
		} else if (aIndex == KHttpTaskIndexRegisterPlayNowLogin) {
			savePlayNowToken(member.getToken(),member.getIsTemporaryGuest());
			member.setLoginSource("playnow");
			saveMemberToPreferences(member, true);
		} else if (aIndex == KHttpTaskIndexUpdateCredentials) {
			savePlayNowToken(member.getToken(),member.getIsTemporaryGuest());
			member.setLoginSource("playnow");
			saveMemberToPreferences(member, false);
		}

		// Built after the source is set above, so the shared account records the per-task source
		// rather than mLoginSource.
		SAccount sAccount = new SAccount(member.getUsername(),
				member.getToken(), ManifestData.getGameName(mContext),
				TimeUtil.currentTimeMillis(),member.getIsTemporaryGuest(),mPrefsManager.loadIsLoginFromPlayNow(),member.getLoginSource());
		mSharedSettingsMgr.saveSharedAccount(sAccount);

		RaltatecAndroidSdk.getInstance((Activity)mContext).events().setUserAttributes();
		// The counter grows by one for each successful registration or update, as it does for each
		// login.
		int loginCounter = mPrefsManager.loadLoginRatingCounter();
		mPrefsManager.saveLoginRatingCounter(loginCounter+1);
		mMember = member;

		// call back to client with SMember return object
		mListener.onSuccess(SdkErrorCode.KErrNone, "", member);
	}

	private void handleBindFacebookAccountRequest(int aIndex,byte[] p_response) {
		Logger.log(KTag, "handleBindFacebookAccountRequest()");
		MgRegistrationResponse regResponse = MgSdkResponseParser
				.ToResponse(p_response, MgRegistrationResponse.class);
		if (regResponse == null) {
			Logger.log(KTag, "regResponse==null");
			mListener.onBindFacebookFailed(SdkErrorCode.KErrGeneral,
					mContext.getString(SdkUtils.lblCantReadMessage));
			return;
		}
		Logger.log(KTag,
				"handleBindFacebookAccountRequest::OnComplete - error: "
						+ regResponse.getError());
		Logger.log(KTag,
				"handleBindFacebookAccountRequest::OnComplete - message: "
						+ regResponse.getMessage());
		Logger.log(KTag,
				"handleBindFacebookAccountRequest::OnComplete - additional_error_code: "
						+ regResponse.getErrorCode());
		int error = regResponse.getError();

		// Failures here pass the server's own message instead of a localized string.
		if (error != SdkErrorCode.KErrNone.getValue()) {
			if (error == SdkErrorCode.KErrAlreadyExists.getValue()) {
				mListener.onBindFacebookFailed(
						SdkErrorCode.KErrAlreadyExists, regResponse.getMessage());
			} else {
				mListener.onBindFacebookFailed(SdkErrorCode.KErrUnknown, regResponse.getMessage());
			}
			return;
		}

		SMember member = regResponse.getMember();
		if (member == null) {
			Logger.log(KTag, "member==null");
			mListener.onBindFacebookFailed(SdkErrorCode.KErrUnknown,
					mContext.getString(SdkUtils.lblCantSaveLoginStatus));
			return;
		}
		// After binding, the account is permanent and stored under the "playnow" source with its
		// last server kept. The login rating counter is not changed here.
		member.setIsTemporaryGuest(false);

		Logger.log(
				KTag,
				"handleBindFacebookAccountRequest::OnComplete - member.id: "
						+ member.getId());
		savePlayNowToken(member.getToken(),member.getIsTemporaryGuest());
		member.setLoginSource("playnow");
		saveMemberToPreferences(member, false);
		SAccount sAccount = new SAccount(member.getUsername(),
				member.getToken(), ManifestData.getGameName(mContext),
				TimeUtil.currentTimeMillis(),member.getIsTemporaryGuest(),mPrefsManager.loadIsLoginFromPlayNow(),member.getLoginSource());
		mSharedSettingsMgr.saveSharedAccount(sAccount);

		RaltatecAndroidSdk.getInstance((Activity)mContext).events().setUserAttributes();
		mMember = member;

		// call back to client with SMember return object
		mListener.onSuccess(SdkErrorCode.KErrNone, "", member);
	}
	
	/**
	 * Shared success path for the four login tasks. The mLoginSource set by the request method
	 * decides how the member is tagged and whether guest handling applies.
	 */
	public void handleLoginRequest(byte[] p_response) {
		AuthenticationResponse authResponse = MgSdkResponseParser.ToResponse(
				p_response, AuthenticationResponse.class);
		if (authResponse == null) {
			Logger.log(KTag, "authResponse==null");
			mListener.onFailed(SdkErrorCode.KErrGeneral,
					mContext.getString(SdkUtils.msgFailedToConnectPleaseTryAgain));
			return;
		}

		Logger.log(KTag, "handleLoginRequest::OnComplete - error: "
				+ authResponse.getError());
		Logger.log(KTag, "handleLoginRequest::OnComplete - message: "
				+ authResponse.getMessage());
		Logger.log(KTag,
				"handleLoginRequest::OnComplete - additional_error_code: "
						+ authResponse.getErrorCode());
		int error = authResponse.getError();

		// check error code
		if (error != SdkErrorCode.KErrNone.getValue()) {
			// Same order as registration: getError values first, then -101 or -102 from
			// getErrorCode, else an unknown-problem message.
			if (error == SdkErrorCode.KErrAccessDenied.getValue()) 
				mListener.onFailed(SdkErrorCode.KErrAccessDenied,
						mContext.getString(SdkUtils.msgWrongUsernameOrPassword));
			else if (error == SdkErrorCode.KErrUnknown.getValue()) 
				mListener.onFailed(SdkErrorCode.KErrUnknown,
						mContext.getString(SdkUtils.msgErrorServer));
			else if (authResponse.getErrorCode() == -101) {
				mListener.onFailed(SdkErrorCode.KErrPermissionDenied,
						mContext.getString(SdkUtils.msgPasswordChanged));
			} else if (authResponse.getErrorCode() == -102) {
				mListener.onFailed(SdkErrorCode.KErrUnknown,
						mContext.getString(SdkUtils.msgSignatureTimeout));
			} else 
				mListener.onFailed(SdkErrorCode.KErrUnknown,
						mContext.getString(SdkUtils.msgUnknownProblem));
			return;
		}

		SMember member = authResponse.getMember();
		if (member == null) {
			Logger.log(KTag, "member==null");
			mListener.onFailed(SdkErrorCode.KErrUnknown,
					mContext.getString(SdkUtils.lblCantSaveLoginStatus2));
			return;
		}
		member.setLoginSource(mLoginSource);
		// For guest logins, the temporary flag comes from the shared account with this username,
		// falling back to the last saved guest flag. The token is then stored again.
		if (mLoginSource.equalsIgnoreCase("playnow")){
			SAccount account = SharedSettingsManager
					.getInstance(mContext).getAccountFromUsername(
							member.getUsername());
			if (account != null) {
				member.setIsTemporaryGuest(account.isTempAccount());
			} else {
				member.setIsTemporaryGuest(mPrefsManager.loadPlayNowIsTemporaryGuest());
			}
			savePlayNowToken(member.getToken(),member.getIsTemporaryGuest());
		}

		Logger.log(KTag,
				"handleLoginRequest::OnComplete - member.id: " + member.getId());

		// Every login clears the last server, unlike credential update and Facebook binding.
		saveMemberToPreferences(member, true);
		SAccount sAccount = new SAccount(member.getUsername(),
				member.getToken(), ManifestData.getGameName(mContext),
				TimeUtil.currentTimeMillis(),member.getIsTemporaryGuest(),mPrefsManager.loadIsLoginFromPlayNow(),mLoginSource);
		mSharedSettingsMgr.saveSharedAccount(sAccount);
		Logger.log(KTag, "OnComplete - finishing");
		// Cleared only after the member and the shared account have captured the source.
		mLoginSource = "";
		// Assigned before the download starts, because the file name below and
		// handleDownloadProfilePictureRequest both read mMember.
		mMember = member;
		RaltatecAndroidSdk.getInstance((Activity)mContext).events().setUserAttributes();
		int loginCounter = mPrefsManager.loadLoginRatingCounter();
		mPrefsManager.saveLoginRatingCounter(loginCounter+1);
		// The picture is fetched only when the URL is non-empty and no file with the derived name
		// is stored yet. This request is not added to mCallList.
		if (member.getImageUrl() != null && member.getImageUrl().length() > 0){
			String pictureFileName =  SdkUtils.getFileNameFromUrl(mMember.getImageUrl());
			if (!SdkUtils.isFileExist(mContext, pictureFileName))
			{
				Logger.log(KTag, "Download profile picture for GET url - "+member.getImageUrl());
				MgSdkOkHttp3RequestFactory
						.getInstance(mContext).getImageRequestPckg(member.getImageUrl(),
								new MOkHttpListener() {
									@Override
									public void OnOkComplete(int statusCode, byte[] body) {
										OnComplete(KHttpTaskIndexDownloadProfilePicture, statusCode, body);
										}
								});
			}else{
				Logger.log(KTag, "Profile picture already exist");
			}
			
			
		}else{
			Logger.log(KTag, "Server does not provide profile picture");
		}
		
		// call back to client with SMember return object
		mListener.onSuccess(SdkErrorCode.KErrNone, "", member);
	}

	private void handleResetPasswordRequest(byte[] p_response) {
		ResetPasswordResponse emailResetResponse = MgSdkResponseParser.ToResponse(
				p_response, ResetPasswordResponse.class);
		if (emailResetResponse == null) {
			Logger.log(KTag, "emailResetResponse==null");
			mListener.onFailed(SdkErrorCode.KErrGeneral,
					mContext.getString(SdkUtils.lblCantReadMessage));
			return;
		}

		Logger.log(KTag, "handleResetPasswordRequest::OnComplete - error: "
				+ emailResetResponse.getError());
		Logger.log(KTag, "handleResetPasswordRequest::OnComplete - message: "
				+ emailResetResponse.getMessage());
		Logger.log(KTag, "handleResetPasswordRequest::OnComplete - message: "
				+ emailResetResponse.getUrl());
		int error = emailResetResponse.getError();

		// check error code
		if (error != SdkErrorCode.KErrNone.getValue()) {
			// Access denied is not reported as a failure. It starts the secret-question request
			// instead, and the listener hears nothing until that request returns.
			if (error == SdkErrorCode.KErrAccessDenied.getValue()){
				getSecretQuestion();
			}
			else{
				Logger.log(KTag, "error unknown");
				mListener.onFailed(SdkErrorCode.KErrGeneral,
						emailResetResponse.getMessage());
			}
			
			return;
		}

		mListener.onResetSuccess(SdkErrorCode.KErrNone,
				mContext.getString(SdkUtils.lblSuccessfulResetPassword));
	}
	
	private void handleGetSecretQuestion(byte[] p_response) {
		SecretQuestionResponse questionResponse = MgSdkResponseParser.ToResponse(
				p_response, SecretQuestionResponse.class);
		if (questionResponse == null) {
			Logger.log(KTag, "regResponse==null");
			mListener.onFailed(SdkErrorCode.KErrGeneral,
					mContext.getString(SdkUtils.lblCantReadMessage));
			return;
		}

		Logger.log(KTag, "handleGetSecretQuestion::OnComplete - error: "
				+ questionResponse.getError());
		Logger.log(KTag, "handleGetSecretQuestion::OnComplete - message: "
				+ questionResponse.getMessage());
		// Any non-zero error becomes a generic server-access message.
		if (questionResponse.getError() != SdkErrorCode.KErrNone.getValue()) {

			mListener.onFailed(SdkErrorCode.KErrGeneral,
					mContext.getString(SdkUtils.msgFailAccessServer));
			return;
		}

		// mEmail comes from the doResetPassword call that led to this request.
		mListener.onGetSecretQuestion(SdkErrorCode.KErrNone, mEmail, questionResponse.getQuestions());
	}
	
	private void handleDownloadProfilePictureRequest(byte[] p_response) {
		Logger.log(KTag, "Profile Picture downloaded: ");
		// Decodes the whole body. The file name comes from the same URL handleLoginRequest
		// checked, so a later login with that URL skips the download.
		Bitmap img = BitmapFactory.decodeByteArray(p_response, 0, p_response.length);
		String pictureFileName =  SdkUtils.getFileNameFromUrl(mMember.getImageUrl());
		SdkUtils.saveImageToInternal(mContext, img, pictureFileName);
		mMember.setImageBitmap(img);
	}

	/**
	 * Cancels each call held in mCallList; the list itself is not cleared.
	 */
	public void cancelAllTask() {
		for (Call reqCall : mCallList) {
			reqCall.cancel();
		}
	}

	public void savePlayNowToken(String token, boolean isTemporaryGuest) {
		if(!SdkUtils.isPermissionGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Logger.log(KTag, "savePlayNowToken true");
			mPrefsManager.savePlayNowToken(token);	
		} else { 
			Logger.log(KTag, "savePlayNowToken with empty String");
			mPrefsManager.savePlayNowToken("");
		}
		// The guest flag is saved in both branches. handleLoginRequest reads it back when no
		// shared account matches the username.
		mPrefsManager.savePlayNowIsTemporaryGuest(isTemporaryGuest);
	}
}
