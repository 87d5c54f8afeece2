/*
 * Runs the sign-in flow as a chain of dialogs on a blank screen. onCreate either shows the verify
 * dialog for credential updates or starts initialization. onInitComplete then uses the request
 * code from the launching intent to pick a web view, the server dialog, automatic login or the
 * welcome dialog. Login, registration, password-reset and account-list dialogs replace one another
 * through mOpenedDialog, and each one's dismiss handler decides which dialog comes next.
 * AccountManager and Smartlock report back through the listener methods here. A successful sign-in
 * ends the activity with RESULT_OK and the last saved member, and a back press or a dismissed
 * welcome dialog ends it with RESULT_CANCELED.
 */
package id.co.raltatec.android.sdk.ui.activity;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.auth.api.credentials.Credential;

import id.co.raltatec.android.sdk.RaltatecAndroidSdk;
import id.co.raltatec.android.sdk.common.MgSdkIntentFactory;
import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.core.manager.AccountManager;
import id.co.raltatec.android.sdk.core.manager.AccountManagerListener;
import id.co.raltatec.android.sdk.core.manager.InitializationManager;
import id.co.raltatec.android.sdk.core.manager.InitializationManagerListener;
import id.co.raltatec.android.sdk.core.manager.SharedPreferencesManager;
import id.co.raltatec.android.sdk.core.manager.SharedSettingsManager;
import id.co.raltatec.android.sdk.core.manager.SmartlockManager;
import id.co.raltatec.android.sdk.core.manager.SmartlockManagerListener;
import id.co.raltatec.android.sdk.core.model.SAccount;
import id.co.raltatec.android.sdk.core.model.SMember;
import id.co.raltatec.android.sdk.core.model.SSecretQuestion;
import id.co.raltatec.android.sdk.core.net.MgSdkOkHttp3RequestFactory;
import id.co.raltatec.android.sdk.ui.adapter.AccountListAdapter;
import id.co.raltatec.android.sdk.ui.dialogfragment.AccountListDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.BaseDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.ConfirmDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.ForgotPasswordDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.RaltatecLoginDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.RegistrationDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.ServerDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.StatusDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.VerifyDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.WelcomeDialogFragment;

import java.util.ArrayList;
import java.util.List;

import app.analytics.Logger;
import app.analytics.SdkErrorCode;

/**
 * The managers are built with this activity as their listener, so initialization, account,
 * Smartlock and account-list results all arrive as callbacks on this class.
 */
public class RaltatecWelcomeActivity extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener, InitializationManagerListener,
        AccountManagerListener, AccountListAdapter.AccountListAdapterListener,
        SmartlockManagerListener {

    private static final String KTag = "RaltatecWelcomeActivity";

    /**
     * Each path that needs the shared accounts replaces this list by reloading it. The list is
     * also handed to the account-list adapter, and doDeleteAccount removes entries from it before
     * notifying that adapter.
     */
    private List<SAccount> mAccounts = new ArrayList<SAccount>();
    private AccountListAdapter mAccountListAdapter;
    private InitializationManager mInitMgr;
    private AccountManager mAccountMgr;
    private SharedSettingsManager mSharedSettingsMgr;
    /**
     * Holds the dialog most recently shown by one of the open*Dialog methods. Other dialogs such
     * as status, confirm, verify and server dialogs are never stored here. isDialogAlreadyOpened
     * checks against it to avoid showing a second copy, and dismissOpenedDialog removes it before
     * the next dialog is shown.
     */
    private DialogFragment mOpenedDialog;
    /**
     * mRequestCode comes from the launching intent and defaults to 0, which leads to the welcome
     * dialog. mFlags is passed unchanged to the welcome dialog.
     */
    private int mRequestCode, mFlags = 0;

    /**
     * mIsFullScreen comes from the intent and keeps the welcome dialog on screen while also
     * blocking back presses. mShowFullScreen is set only when Smartlock finds nothing and two or
     * more shared accounts exist. doAutomaticLogin clears it, and onResume reads it.
     */
    private boolean mIsFullScreen = false, mShowFullScreen = false;
    /**
     * Set only when exactly one shared account is signed in automatically. It makes a dismissed
     * login dialog cancel the activity under request code 16, and it stops onResume from reopening
     * the welcome dialog.
     */
    private boolean mDoLoginAccount = false;
    /**
     * The last account passed to doLoginAccount. onFailed reuses it on KErrPermissionDenied to
     * reopen the login dialog for that account.
     */
    private SAccount mAccount = null;

    /**
     * When true, the activity only verifies or updates an existing account: registration calls
     * doUpdateCredentials, and back or dismiss closes the activity.
     */
    private Boolean mUpdateCredentialsMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(KTag, "onCreate(savedInstanceState) called");
        super.onCreate(savedInstanceState);

        // The managers are created before any dialog is shown, because the dialog handlers below
        // call into them right away.
        mSharedSettingsMgr = SharedSettingsManager
                .getInstance(RaltatecWelcomeActivity.this);
        mInitMgr = new InitializationManager(
                RaltatecWelcomeActivity.this, RaltatecWelcomeActivity.this);
        mAccountMgr = AccountManager.getInstance(RaltatecWelcomeActivity.this,
                RaltatecWelcomeActivity.this);
        Intent intent = getIntent();

        // Without extras every setting keeps its default: request code 0, flags 0, not full screen
        // and not update mode.
        if (intent != null && intent.getExtras() != null) {
            mRequestCode = intent.getIntExtra(
                    "id.co.raltatec.android.sdk.requestCode", 0);
            mFlags = intent.getIntExtra(
                    "id.co.raltatec.android.sdk.login.enabledflags", 0);
            mIsFullScreen = intent.getBooleanExtra(
                    "id.co.raltatec.android.sdk.login.fullscreen", false);
            mUpdateCredentialsMode = intent.getBooleanExtra(
                    "id.co.raltatec.android.sdk.registration.updateCredentialsMode",
                    false);

            // In update mode the verify dialog is the whole UI. The early return skips
            // setContentView and initL, so onInitComplete never runs in this mode.
            if (mUpdateCredentialsMode) {
                // Request codes 9 and 22 show the top-up verification label. Any other code shows
                // an empty message.
                VerifyDialogFragment dialog = VerifyDialogFragment
                        .newInstance(mRequestCode == 9
                                || mRequestCode == 22 ? getString(SdkUtils.lblNeedTopupVerification)
                                : "");
                dialog.setVerifyDialogFragmentClickListener(new VerifyDialogFragment.VerifyDialogFragmentClickListener() {

                    @Override
                    public void onVerifyFacebook() {
                        // The Facebook bind result arrives later; a failure comes back through
                        // onBindFacebookFailed.
                        showConnectingToPlatformDialog(false);
                        mAccountMgr.doBindFacebookAccount();
                    }

                    @Override
                    public void onVerifyEmailAndPassword() {
                        openRegistrationDialog();
                    }
                });

                dialog.showDialog(getFragmentManager());

                return;
            }
        }

        // The layout is blank because all visible UI is dialogs. initL reports back through
        // onInitComplete, which hides the connecting dialog shown here.
        setContentView(mBlankActivityLayoutId);

        showConnectingToPlatformDialog(false);
        mInitMgr.initL();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Logger.log(KTag, "onItemClick() called");

        // A null item means the row holds no account, so a status dialog replaces the login.
        SAccount selectedItem = (SAccount) parent.getItemAtPosition(position);
        if (selectedItem == null) {
            SdkUtils.showStatusDialog(
                    RaltatecWelcomeActivity.this,
                    getString(SdkUtils.msgUsernameNotExist),
                    false
            );
            return;
        }

        // The play-now flag is stored before branching, so it matches the kind of account being
        // signed in.
        mPrefsManager.saveIsLoginFromPlayNow(selectedItem.isPlayNowAccount());

        // Play-now accounts sign in silently with their stored token. Other accounts open the
        // login dialog for that account, with fromAccountListDialog false so the typed password is
        // used.
        if (selectedItem.isPlayNowAccount()) {
            showConnectingToPlatformDialog(false);

            mAccountMgr.doAuthenticatePlayNowToken(
                    selectedItem.getToken()
            );
        } else {
            openMGLoginDialog(selectedItem, false);
        }
    }

    /**
     * Every activity result is passed to mAccountMgr and to Smartlock without filtering.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.log(KTag, "onActivityResult: " + requestCode + "-" + resultCode);

        mAccountMgr.onActivityResult(requestCode, resultCode, data);
        SmartlockManager.getInstance(this, this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onInitComplete(SdkErrorCode aError, String aMessage) {

        Logger.log(KTag, "onInitComplete - called");

        // The connecting dialog from onCreate is hidden first, whatever the outcome.
        hideLoadingDialog();
        if (aError != SdkErrorCode.KErrNone) {
            // Any initialization error shows the connection-problem status. The true flag is
            // passed here, unlike the false used for form errors.
            SdkUtils.showStatusDialog(
                    RaltatecWelcomeActivity.this,
                    getString(SdkUtils.lblConnectionProblem),
                    true
            );
        } else {
            // Request code 3 opens the server dialog, 12 the profile page, 15 contact support and
            // 23 top-up history. The last two pass true so their dismissal finishes the activity.
            if (mRequestCode == 3) {
                ServerDialogFragment serverDialog = ServerDialogFragment
                        .newInstance();
                serverDialog.showDialog(getFragmentManager());
            } else if (mRequestCode == 12) {
                openUserProfileWebView();
            } else if (mRequestCode == 15) {
                openContactSupportWebView(true);
            } else if (mRequestCode == 23) {
                openTopupHistoryWebView(true);
            } else {
                // If the SDK is asking for storage permissions, the UI waits for
                // onRequestPermissionsResult, which calls openInitializationUI.
                if (!RaltatecAndroidSdk.getInstance(this)
                        .askingForStoragePermissions(this)) {
                    openInitializationUI();
                }
            }
        }
    }

    private void openInitializationUI() {
        // Request code 16 signs in with no dialog. Every other code lands on the welcome dialog.
        if (mRequestCode != 16) {
            openWelcomeDialog();
        } else {
            doAutomaticLogin();
        }
    }

    /**
     * The stored MG token is tried first. Without one, Smartlock is asked for a saved credential;
     * its answer (code 18) goes to onCredentialRetrieved. The retry dialog in onFailed also runs
     * this again.
     */
    private void doAutomaticLogin() {
        Logger.log(KTag, "doAutomaticLogin()");
        showConnectingToPlatformDialog(false);

        // Clearing this keeps onResume from reopening the welcome dialog while automatic login
        // runs.
        mShowFullScreen = false;

        String mgSdkToken = mPrefsManager.loadMgToken();
        // A null token and an empty token both fall through to Smartlock.
        if (mgSdkToken != null && mgSdkToken.length() > 0) {
            Logger.log(KTag, "Authenticate account");
            mAccountMgr.doAuthenticatePlayNowToken(mgSdkToken);
        } else {
            Logger.log(KTag, "retrieveSmartlockCredentials()");
            SmartlockManager.getInstance(this, this).retrieveSmartlockCredentials(false, 18);
        }
    }

    @Override
    public void onSuccess(SdkErrorCode aError, String aMsg, SMember aMember) {
        Logger.log(KTag, "onSuccess() called");

        // Every successful sign-in, whatever its source, ends the activity with the stored member
        // as its result.
        finishWelcomeActivity();
    }

    @Override
    public void onFailed(SdkErrorCode aError, String aMsg) {
        Logger.log(KTag, "onFailed() called. Error: " + aError.getName()
                + ".\n Message: " + aMsg);

        // The fallthrough below is deliberate. KErrPermissionDenied, KErrGeneral outside request
        // code 16, and every unlisted error all end at the status dialog with aMsg. For
        // KErrPermissionDenied, that status dialog appears on top of the reopened login dialog.
        hideLoadingDialog();
        if (aError == SdkErrorCode.KErrPermissionDenied) {
            openMGLoginDialog(mAccount, mDoLoginAccount);
        } else if (aError == SdkErrorCode.KErrGeneral) {
            // During automatic login, a general error offers a retry. Pressing OK runs
            // doAutomaticLogin again, and the return skips the plain status dialog.
            if (mRequestCode == 16) {
                final StatusDialogFragment dialog = StatusDialogFragment
                        .newInstance(getString(SdkUtils.msgRetryConnect), false);
                dialog.setStatusDialogFragmentClickListener(new StatusDialogFragment.StatusDialogFragmentClickListener() {

                    @Override
                    public void onOK() {
                        doAutomaticLogin();
                    }
                });
                dialog.showDialog(getFragmentManager());
                return;
            }
        } else if (aError == SdkErrorCode.KErrAbort
                || aError == SdkErrorCode.KErrNotFound) {
            Logger.log(KTag,
                    "aError: " + aError + " - KMgSmartlockRetrieveRequestCode");
            openWelcomeDialog();
            return;
        }

        SdkUtils.showStatusDialog(RaltatecWelcomeActivity.this, aMsg, false);
    }

    @Override
    public void onBindFacebookFailed(SdkErrorCode aError, String aMsg) {
        Logger.log(KTag, "onBindFacebookFailed() called. Error: "
                + aError.getName() + ".\n Message: " + aMsg);

        hideLoadingDialog();
        // KErrAlreadyExists shows the server's own message. Any other error shows the generic
        // Facebook-bind failure. Either way, OK moves to the registration dialog so the user can
        // verify with email and password instead.
        final StatusDialogFragment dialog = StatusDialogFragment
                .newInstance(
                        aError != SdkErrorCode.KErrAlreadyExists ? getString(SdkUtils.msgFbBindFailed)
                                : aMsg, false);
        dialog.setStatusDialogFragmentClickListener(new StatusDialogFragment.StatusDialogFragmentClickListener() {

            @Override
            public void onOK() {
                openRegistrationDialog();
            }
        });
        dialog.showDialog(getFragmentManager());
    }

    @Override
    public void onGetSecretQuestion(SdkErrorCode aError, String aMsg,
                                    ArrayList<SSecretQuestion> aSecretQuestion) {
        // Answers the secret-question request. If the forgot-password dialog is already open it is
        // refreshed with the questions; otherwise a new one is opened.
        hideLoadingDialog();
        openForgetPasswordDialog(aMsg, aSecretQuestion);
    }

    @Override
    public void onResetSuccess(SdkErrorCode aError, String aMsg) {
        hideLoadingDialog();
        // The login dialog is opened first, so the reset message shows on top of it.
        openMGLoginDialog();
        SdkUtils.showStatusDialog(RaltatecWelcomeActivity.this, aMsg, false);
    }

    @Override
    public void onCredentialDeleted(SdkErrorCode aError, Credential aCredential) {
        Logger.log(KTag, "onCredentialDeleted() called");
    }

    @Override
    public void onCredentialRetrieved(SdkErrorCode aError,
                                      Credential aCredential, int aRequestCode) {
        Logger.log(KTag, "onCredentialRetrieved() called");

        // Request code 18 is the automatic-login request from doAutomaticLogin. A credential signs
        // in with the "smartlock" source. Without one, shared accounts are tried, then a stored
        // play-now token, then a new play-now registration.
        if (aRequestCode == 18) {
            if (aError == SdkErrorCode.KErrNone) {
                Logger.log(KTag, "Login with smartlock credentials");

                // aCredential is read only under KErrNone; Smartlock gives a credential with it.
                mAccountMgr.doAuthenticatePlatformLogin(
                        aCredential.khanhphuong456vn(),
                        "smartlock"
                );
            } else {
                // The shared accounts are reloaded here, so a count of exactly one leads to a
                // silent login. Two or more open the welcome dialog and mark it for reopening in
                // onResume.
                mAccounts = mSharedSettingsMgr
                        .loadSharedAccount(true);
                if (mAccounts != null && mAccounts.size() > 0) {
                    if (mAccounts.size() == 1) {
                        Logger.log(KTag, "Automatic Authenticate");
                        mDoLoginAccount = true;
                        // The size was checked to be 1, so this loop calls doLoginAccount exactly
                        // once.
                        for (SAccount user : mAccounts) {
                            doLoginAccount(user);
                        }
                    } else {
                        Logger.log(KTag,
                                "Found more than 2 account already registered. Open normal login.");
                        mShowFullScreen = true;
                        openWelcomeDialog();
                    }
                } else {
                    // With read-storage denied, shared accounts may be unreadable, so a stored
                    // play-now token is tried before a new guest account is created. With the
                    // permission granted, or with no token stored, the code goes straight to
                    // doPlayNowLogin(true).
                    if (!SdkUtils.isPermissionGranted(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        Logger.log(KTag, "No Account found and READ_EXTERNAL_STORAGE denied, " +
                                "login with last play now preferences");

                        String playNowToken = mPrefsManager.loadPlayNowToken();
                        if (playNowToken != null && playNowToken.length() > 0) {
                            Logger.log(KTag, "Play now token available");
                            mAccountMgr.doAuthenticatePlayNowToken(playNowToken);

                            return;
                        }
                    }

                    Logger.log(KTag, "Automatic Register Play Now");
                    mAccountMgr.doPlayNowLogin(true);
                }
            }
        } else if (aRequestCode == 17) {
            if (aError == SdkErrorCode.KErrNone) {
                aCredential.Thanhhoai387();
            }
        }
    }

    @Override
    public void onCredentialStored(SdkErrorCode aError, Credential aCredential) {
        Logger.log(KTag, "onCredentialStored() called");

        // Storing a credential ends the activity whether or not the store succeeded.
        finishWelcomeActivity();
    }

    @Override
    public void onBackPressed() {
        Logger.log(KTag, "onBackPressed() Called");

        // In full-screen mode the welcome dialog cannot be backed out of.
        if (mIsFullScreen && mOpenedDialog instanceof WelcomeDialogFragment) {
            return;
        }

        // In update mode, back asks for confirmation instead of leaving at once.
        if (mUpdateCredentialsMode) {
            confirmAbandonUpdateCredentials();
        } else {
            // Pending manager tasks are cancelled before the activity closes with RESULT_CANCELED.
            super.onBackPressed();
            mAccountMgr.cancelAllTask();

            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void finishWelcomeActivity() {

        // Tasks are cancelled first, so no late manager callback reaches the activity while it
        // closes.
        mAccountMgr.cancelAllTask();

        // set result
        setResult(RESULT_OK, MgSdkIntentFactory.GetLoginResultIntent(mPrefsManager
                .loadLastMember()));

        hideLoadingDialog();

        // The greeting uses the full name stored in preferences, so the sign-in path must have
        // saved it before this runs.
        SdkUtils.showTopToast(
                RaltatecWelcomeActivity.this,
                String.format("Welcome %s", mPrefsManager.loadLastFullname())
        );

        finish();
    }

    private void dismissOpenedDialog() {
        Logger.log(KTag, "dismissOpenedDialog() called.");

        if (mOpenedDialog != null) {

            Logger.log(KTag, "mIsFullScreen: " + mIsFullScreen
                    + ", mOpenedDialog: " + mOpenedDialog.getClass());
            // The welcome dialog stays up in full-screen mode, because it serves as the
            // background. Every other dialog is removed. commitAllowingStateLoss lets the removal
            // go through even after the activity state has been saved. mOpenedDialog is not
            // cleared here; each caller overwrites it after showing the next dialog.
            if (!mIsFullScreen
                    || !(mOpenedDialog instanceof WelcomeDialogFragment)) {
                getFragmentManager().beginTransaction()
                        .remove(mOpenedDialog).commitAllowingStateLoss();
            }
        }
    }

    private void confirmAbandonUpdateCredentials() {
        // Only the dialog's cancel choice finishes the activity. The OK handler is empty and
        // leaves the update dialog as it is.
        ConfirmDialogFragment confirmDlg = ConfirmDialogFragment
                .newInstance(
                        getString(SdkUtils.msgCancelUpdateVerifyId)
                );
        confirmDlg
                .setConfirmDialogFragmentClickListener(new ConfirmDialogFragment.ConfirmDialogFragmentClickListener() {

                    @Override
                    public void onOK() {
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });

        confirmDlg.showDialog(getFragmentManager());
    }

    private void openWelcomeDialog() {

        // The loading dialog is hidden even when the welcome dialog is already open and the method
        // returns early.
        hideLoadingDialog();

        if (isDialogAlreadyOpened(
                mOpenedDialog,
                WelcomeDialogFragment.KTag
        )) return;

        final WelcomeDialogFragment popupDialog = WelcomeDialogFragment.newInstance(
                mFlags,
                mIsFullScreen
        );
        // The buttons are found by comparing the clicked view with the dialog's own views, so a
        // single handler serves the whole dialog.
        popupDialog.setClickHandler(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Every welcome-dialog click clears the play-now flag first. Only doLoginAccount
                // and onItemClick set it again.
                mPrefsManager.saveIsLoginFromPlayNow(false);
                if (view == popupDialog.getBtnMgLogin()) {
                    openMGLoginDialog();
                } else if (view == popupDialog.getBtnFbLogin()) {
                    showLoadingDialog(
                            getString(SdkUtils.msgConnectingToFb),
                            true
                    );
                    mAccountMgr.doFBLogin();
                } else if (view == popupDialog.getBtnGpLogin()) {
                    showLoadingDialog(
                            getString(SdkUtils.msgConnectingToGoogle),
                            true
                    );
                    mAccountMgr.doGPLogin();
                } else if (view == popupDialog.getBtnPlayNow()) {
                    // A stored play-now token signs in directly. Without one, the account list is
                    // opened in play-now mode. If that list is not shown, because no shared
                    // accounts exist or it is already open, a new play-now login starts.
                    String playNowToken = mPrefsManager.loadPlayNowToken();

                    if (playNowToken != null && !playNowToken.isEmpty()) {
                        showConnectingToPlatformDialog(false);
                        mAccountMgr.doAuthenticatePlayNowToken(
                                playNowToken
                        );

                        return;
                    } else if (!openAccountListDialog(true)) {
                        showConnectingToPlatformDialog(false);

                        if (!SdkUtils.isPermissionGranted(RaltatecWelcomeActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            Logger.log(KTag, "No Account found and READ_EXTERNAL_STORAGE denied, " +
                                    "login with last play now preferences");

                            if (playNowToken != null && playNowToken.length() > 0) {
                                Logger.log(KTag, "Play now token available");
                                mAccountMgr.doAuthenticatePlayNowToken(playNowToken);

                                return;
                            }
                        }

                        mAccountMgr.doPlayNowLogin(false);
                        return;
                    }
                } else if (view == popupDialog.getTxtContactSupport()) {
                    openContactSupportWebView(false);
                }
            }
        });
        // Dismissing the welcome dialog cancels the whole sign-in.
        popupDialog.setListener(new BaseDialogFragment.MGDialogFragmentListener() {

            @Override
            public void onDismiss() {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // The order matters: the old dialog is removed, the new one shown, and only then is it
        // recorded, so dismissOpenedDialog still acts on the previous dialog.
        dismissOpenedDialog();
        popupDialog.showDialog(getFragmentManager());

        mOpenedDialog = popupDialog;
    }

    private void openMGLoginDialog() {
        openMGLoginDialog(null, false);
    }

    /**
     * With fromAccountListDialog true, aAccount must be non-null. The login button then still
     * requires both fields to be non-empty, but it signs in with the account's saved token and
     * login source instead of the typed password.
     */
    private void openMGLoginDialog(final SAccount aAccount,
                                   final boolean fromAccountListDialog) {
        if (isDialogAlreadyOpened(
                mOpenedDialog,
                RaltatecLoginDialogFragment.KTag
        )) return;

        final RaltatecLoginDialogFragment popupDialog = RaltatecLoginDialogFragment
                .newInstance(
                        aAccount,
                        fromAccountListDialog
                );
        popupDialog.setClickHandler(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (view == popupDialog.getBtnLogin()) {
                    final String username = popupDialog.getUsername();
                    final String password = popupDialog.getPassword();

                    // Empty fields are rejected before any network call, and no connecting dialog
                    // is shown for them.
                    if (username.isEmpty() || password.isEmpty()) {
                        SdkUtils.showStatusDialog(
                                RaltatecWelcomeActivity.this,
                                getString(SdkUtils.msgBlankUsernamePassword),
                                false
                        );

                        return;
                    }

                    showConnectingToPlatformDialog(false);

                    if (popupDialog.getFromAccountList()) {
                        mAccountMgr.doAuthenticatePlatformLogin(
                                aAccount.getToken(),
                                aAccount.getLoginSource()
                        );

                        return;
                    }

                    mAccountMgr.doLoginPlatform(
                            username,
                            password
                    );
                } else if (view == popupDialog.getBtnLoginRegistration()) {
                    openRegistrationDialog();
                } else if (view == popupDialog.getBtnAccountList()) {
                    openAccountListDialog(false);
                } else if (view == popupDialog.getTxtForgotPassword()) {
                    openForgetPasswordDialog();
                }
            }
        });
        popupDialog.setListener(new BaseDialogFragment.MGDialogFragmentListener() {

            @Override
            public void onDismiss() {
                // Only an automatic single-account login under request code 16 turns a dismissal
                // into cancelling the activity. Every other dismissal goes back to the welcome
                // dialog.
                if (mRequestCode == 16
                        && mDoLoginAccount) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    openWelcomeDialog();
                }
            }
        });

        dismissOpenedDialog();
        popupDialog.showDialog(getFragmentManager());

        mOpenedDialog = popupDialog;
    }

    private void openForgetPasswordDialog() {
        openForgetPasswordDialog(null, null);
    }

    private void openForgetPasswordDialog(final String aMessage,
                                          final ArrayList<SSecretQuestion> aSecretQuestion) {
        // When the dialog is already open, it is updated in place with the new message and
        // questions. This is how onGetSecretQuestion delivers them without creating a second
        // dialog.
        if (isDialogAlreadyOpened(
                mOpenedDialog,
                ForgotPasswordDialogFragment.KTag
        )) {
            ((ForgotPasswordDialogFragment) mOpenedDialog).refreshView(
                    aMessage,
                    aSecretQuestion
            );

            return;
        }

        final ForgotPasswordDialogFragment popupDialog = ForgotPasswordDialogFragment
                .newInstance(
                        aMessage,
                        aSecretQuestion
                );
        popupDialog.setClickHandler(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                if (view == popupDialog.getSubmitButton()) {
                    String email = popupDialog.getEmail();
                    // The checks run in order: an empty email first, then Patterns.EMAIL_ADDRESS.
                    // Only a well-formed email reaches doResetPassword, along with the chosen
                    // question id and answer.
                    if (email.isEmpty()) {
                        SdkUtils.showStatusDialog(
                                RaltatecWelcomeActivity.this,
                                getString(SdkUtils.lblPleaseEnterAnEmail),
                                false
                        );
                        return;
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(email)
                            .matches()) {
                        SdkUtils.showStatusDialog(
                                RaltatecWelcomeActivity.this,
                                getString(SdkUtils.lblEmailIsNotValid),
                                false
                        );
                        return;
                    } else {
                        showConnectingToPlatformDialog(false);
                        mAccountMgr.doResetPassword(
                                email,
                                popupDialog.getSecretQuestionId(),
                                popupDialog.getSecretQuestionAnswer()
                        );
                    }
                }
            }
        });
        popupDialog.setListener(new BaseDialogFragment.MGDialogFragmentListener() {

            @Override
            public void onDismiss() {
                // Leaving password reset, for any reason, returns to the login dialog.
                openMGLoginDialog();
            }
        });

        dismissOpenedDialog();
        popupDialog.showDialog(getFragmentManager());

        mOpenedDialog = popupDialog;
    }

    private void openRegistrationDialog() {
        if (isDialogAlreadyOpened(
                mOpenedDialog,
                RegistrationDialogFragment.KTag
        )) return;

        final RegistrationDialogFragment popupDialog = RegistrationDialogFragment
                .newInstance(mUpdateCredentialsMode);
        popupDialog.setClickHandler(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                if (view == popupDialog.getBtnCompleteRegistration()) {
                    String username = popupDialog.getUsername();
                    String password = popupDialog.getPassword();
                    String passwordConf = popupDialog.getPasswordConf();
                    String email = popupDialog.getEmail();
                    // The checks run in order: any empty field, then the email format, then the
                    // password match. For example, "abc" against "abd" gives a non-zero compareTo,
                    // so the mismatch message is shown and nothing is sent.
                    if (username.isEmpty()
                            || password.isEmpty()
                            || passwordConf.isEmpty() || email.isEmpty()) {
                        SdkUtils.showStatusDialog(
                                RaltatecWelcomeActivity.this,
                                getString(SdkUtils.lblAllFieldsRequired),
                                false
                        );
                        return;
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(email)
                            .matches()) {
                        SdkUtils.showStatusDialog(
                                RaltatecWelcomeActivity.this,
                                getString(SdkUtils.lblEmailIsNotValid),
                                false
                        );
                        return;
                    } else if (password.compareTo(passwordConf) != 0) {
                        SdkUtils.showStatusDialog(
                                RaltatecWelcomeActivity.this,
                                getString(SdkUtils.lblPasswordDoNotMatch),
                                false
                        );

                        return;
                    }

                    showConnectingToPlatformDialog(
                            true
                    );

                    // The same form either updates the current account's credentials or registers
                    // a new platform account, depending on the mode.
                    if (mUpdateCredentialsMode) {
                        mAccountMgr.doUpdateCredentials(
                                username,
                                password,
                                email
                        );
                    } else {
                        mAccountMgr.doPlatformRegistration(
                                username,
                                password,
                                email
                        );
                    }
                } else if (view == popupDialog.getBtnEula()) {
                    // The EULA link is the msgEulaLink format string filled in with the platform's
                    // domain name.
                    launchWebviewDialog(
                            String.format(
                                    getString(SdkUtils.msgEulaLink),
                                    getPlatform().getDomainName()
                            ),
                            10,
                            null
                    );
                }
            }
        });
        popupDialog.setListener(new BaseDialogFragment.MGDialogFragmentListener() {

            @Override
            public void onDismiss() {
                // In update mode, closing the form ends the activity, since no login dialog sits
                // behind it.
                if (mUpdateCredentialsMode) {
                    finish();
                } else {
                    openMGLoginDialog();
                }
            }
        });

        dismissOpenedDialog();
        popupDialog.showDialog(getFragmentManager());

        mOpenedDialog = popupDialog;
    }

    private void openUserProfileWebView() {
        if (isDialogAlreadyOpened(
                mOpenedDialog,
                RegistrationDialogFragment.KTag
        )) return;

        String mgSdkToken = SharedPreferencesManager.getInstance(
                this
        ).loadMgToken();
        // The profile page needs the stored token; a null or empty token shows the invalid-token
        // status instead.
        if (mgSdkToken != null && mgSdkToken.length() > 0) {
            Logger.log(KTag, "token is available");
            String url = MgSdkOkHttp3RequestFactory.getInstance(
                    RaltatecWelcomeActivity.this
            ).getUserProfileWebUrl(getPlatform(), mgSdkToken);
            Logger.log(KTag, "Launching member profile view - url: " + url);

            dismissOpenedDialog();
            launchWebviewDialog(
                    url,
                    10,
                    new BaseDialogFragment.MGDialogFragmentListener() {

                        @Override
                        public void onDismiss() {
                            // This page is reached only through request code 12, so closing it
                            // ends the activity.
                            finish();
                        }
                    }
            );
        } else {
            Logger.log(KTag, "token is null");
            SdkUtils.showStatusDialog(
                    RaltatecWelcomeActivity.this,
                    getString(SdkUtils.msgInvalidToken),
                    true
            );
        }
    }

    private void openContactSupportWebView(final boolean fromActivity) {
        if (isDialogAlreadyOpened(
                mOpenedDialog,
                RegistrationDialogFragment.KTag
        )) return;

        String mgSdkToken = SharedPreferencesManager.getInstance(
                this
        ).loadMgToken();
        // An empty stored token is turned into null before the URL is built.
        mgSdkToken = mgSdkToken.length() == 0 ? null : mgSdkToken;

        String url = MgSdkOkHttp3RequestFactory.getInstance(
                RaltatecWelcomeActivity.this
        ).getContactSupportWebUrl(getPlatform(), mgSdkToken);
        Logger.log(KTag, "Launching support webview - url: " + url);

        dismissOpenedDialog();
        launchWebviewDialog(
                url,
                new BaseDialogFragment.MGDialogFragmentListener() {

                    @Override
                    public void onDismiss() {
                        // fromActivity is true when the page was opened directly through request
                        // code 15. Closing it then ends the activity; otherwise the welcome dialog
                        // returns.
                        if (fromActivity) {
                            finish();
                        } else {
                            openWelcomeDialog();
                        }
                    }
                }
        );
    }

    private void openTopupHistoryWebView(final boolean fromActivity) {
        if (isDialogAlreadyOpened(
                mOpenedDialog,
                RegistrationDialogFragment.KTag
        )) return;

        String mgSdkToken = SharedPreferencesManager.getInstance(
                this
        ).loadMgToken();
        // As with contact support, an empty token becomes null. fromActivity is true for request
        // code 23.
        mgSdkToken = mgSdkToken.length() == 0 ? null : mgSdkToken;

        String url = MgSdkOkHttp3RequestFactory.getInstance(
                RaltatecWelcomeActivity.this
        ).getTopupHistoryWebUrl(getPlatform(), mgSdkToken);
        Logger.log(KTag, "Launching topup history webview - url: " + url);

        dismissOpenedDialog();
        launchWebviewDialog(
                url,
                new BaseDialogFragment.MGDialogFragmentListener() {

                    @Override
                    public void onDismiss() {
                        if (fromActivity) {
                            finish();
                        } else {
                            openWelcomeDialog();
                        }
                    }
                }
        );
    }

    /**
     * Returns true only when the list dialog was actually shown. It returns false both when that
     * dialog is already open and when no shared accounts exist, and the welcome dialog's play-now
     * branch treats both cases as a reason to start a new play-now login.
     */
    private boolean openAccountListDialog(final boolean isPlayNow) {
        Logger.log(KTag, "Open Account List Dialog");

        if (isDialogAlreadyOpened(
                mOpenedDialog,
                AccountListDialogFragment.KTag
        )) return false;

        mAccounts = mSharedSettingsMgr.loadSharedAccount(true);
        if (mAccounts != null && mAccounts.size() > 0) {
            final AccountListDialogFragment popupDialog = AccountListDialogFragment
                    .newInstance(isPlayNow);
            popupDialog.setClickHandler(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Create-new-account always registers a fresh play-now account, even when the
                    // list was opened from the login dialog.
                    if (view == popupDialog.getBtnCreateNewAccount()) {
                        showConnectingToPlatformDialog(true);
                        mAccountMgr.doPlayNowLogin(true);
                    }
                }
            });
            popupDialog.setListener(new BaseDialogFragment.MGDialogFragmentListener() {

                @Override
                public void onDismiss() {
                    // isPlayNow records where the list came from, so closing it returns to that
                    // dialog.
                    if (isPlayNow) {
                        openWelcomeDialog();
                    } else {
                        openMGLoginDialog();
                    }
                }
            });

            mAccountListAdapter = new AccountListAdapter(
                    RaltatecWelcomeActivity.this,
                    mAccounts
            );
            // Row actions on the adapter come back to this activity as doLoginAccount and
            // doDeleteAccount.
            mAccountListAdapter.setAccountListAdapterListener(this);
            popupDialog.setGvAccountListAdapter(mAccountListAdapter);

            dismissOpenedDialog();
            popupDialog.showDialog(getFragmentManager());

            mOpenedDialog = popupDialog;

            return true;
        }

        return false;
    }

    @Override
    public void doLoginAccount(SAccount aAccount) {
        Logger.log(KTag, "doLoginAccount(SAccount) called");

        // The account is remembered before the null check, so a null account also clears the one
        // onFailed would reuse.
        mAccount = aAccount;
        if (aAccount == null) {
            SdkUtils.showStatusDialog(
                    RaltatecWelcomeActivity.this,
                    getString(SdkUtils.msgUsernameNotExist),
                    false
            );
            return;
        }

        mPrefsManager.saveIsLoginFromPlayNow(aAccount.isPlayNowAccount());

        showConnectingToPlatformDialog(
                true
        );

        // Play-now accounts sign in with their token alone. Other accounts send the token together
        // with their login source.
        if (aAccount.isPlayNowAccount()) {
            mAccountMgr.doAuthenticatePlayNowToken(
                    aAccount.getToken()
            );

            return;
        }

        mAccountMgr.doAuthenticatePlatformLogin(
                aAccount.getToken(),
                aAccount.getLoginSource()
        );
    }

    protected void saveMemberToPreferences(SMember aMember,
                                           boolean clearLastChosenServer) {
        // When clearLastChosenServer is true, null is stored as the last server, so the member
        // starts with no chosen server.
        mPrefsManager.saveMember(aMember);
        if (clearLastChosenServer) {
            mPrefsManager.saveLastServer(null);
        }
    }

    public void savePlayNowToken(final String aToken,
                                 final boolean isTemporaryGuest) {
        // The token is kept in preferences only when write-storage permission is missing. With the
        // permission granted, an empty string is stored, and the play-now paths here treat that
        // the same as having no token. The guest flag is saved in both cases.
        if (!SdkUtils.isPermissionGranted(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger.log(KTag, "savePlayNowToken true");

            mPrefsManager.savePlayNowToken(aToken);
        } else {
            Logger.log(KTag, "savePlayNowToken with empty String");

            mPrefsManager.savePlayNowToken("");
        }

        mPrefsManager.savePlayNowIsTemporaryGuest(isTemporaryGuest);
    }

    @Override
    public void doDeleteAccount(final AccountListAdapter aAdapter,
                                final SAccount aAccount) {
        Logger.log(KTag, "doDeleteAccount(SAccount) called, mAccounts.size(): "
                + mAccounts.size());

        if (aAccount == null) {
            SdkUtils.showStatusDialog(
                    RaltatecWelcomeActivity.this,
                    getString(SdkUtils.msgUsernameNotExist),
                    false
            );
            return;
        }

        // The confirm message is the msgRemoveAccount format string filled in with the account's
        // username.
        ConfirmDialogFragment confirmDlg = ConfirmDialogFragment.newInstance(
                String.format(
                        getString(SdkUtils.msgRemoveAccount),
                        aAccount.getUsername()
                )
        );
        confirmDlg
                .setConfirmDialogFragmentClickListener(new ConfirmDialogFragment.ConfirmDialogFragmentClickListener() {

                    @Override
                    public void onOK() {
                        // The account is removed from shared settings and from mAccounts, and then
                        // the adapter is notified. Cancelling changes nothing.
                        mSharedSettingsMgr.removeSharedAccount(aAccount);
                        mAccounts.remove(aAccount);
                        aAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {
                    }
                });

        confirmDlg.showDialog(getFragmentManager());
    }

    @Override
    protected void onResume() {
        Logger.log(KTag, "onResume() called");
        super.onResume();

        RaltatecAndroidSdk.getInstance(this)
                .events()
                .onResume(this, KTag);

        // The welcome dialog is reopened only in full-screen mode, when no single-account
        // automatic login is running, and after Smartlock found two or more shared accounts. The
        // current configuration is then applied again to the reopened dialog.
        if (mIsFullScreen && !mDoLoginAccount && mShowFullScreen) {
            Logger.log(KTag,
                    "onResume, isFullScreen: true, trying to re-open the welcome dialog");
            openWelcomeDialog();
            onConfigurationChanged(getResources().getConfiguration());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The grant results are not read, so the UI opens whether the user allowed or refused the
        // permissions.
        openInitializationUI();
    }
}
