/*
 * Runs a cash-out flow against the platform over HTTP. The public openCashOutDialog checks the
 * saved token and server, sends temporary guests to a credential update, then shows a dialog. On
 * submit the phone number is checked, an operator lookup is sent if no operator is chosen yet, and
 * otherwise the cash-out request is posted with the chosen nominal. Every HTTP callback goes
 * through OnComplete, which uses the task index to pick a handler. The activity and listener are
 * replaced on each public entry, and the host must forward onActivityResult so the
 * credential-update result (request code 22) resumes or cancels the flow.
 */
package id.co.raltatec.android.sdk.core.manager;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.core.model.SGameServer;
import id.co.raltatec.android.sdk.core.model.SNominal;
import id.co.raltatec.android.sdk.core.model.SOperator;
import id.co.raltatec.android.sdk.core.net.MgSdkOkHttp3RequestFactory;
import id.co.raltatec.android.sdk.core.net.MgSdkResponseParser;
import id.co.raltatec.android.sdk.core.net.response.DialingCodeListResponse;
import id.co.raltatec.android.sdk.core.net.response.MgBaseResponse;
import id.co.raltatec.android.sdk.core.net.response.OperatorListResponse;
import id.co.raltatec.android.sdk.ui.activity.RaltatecWelcomeActivity;
import id.co.raltatec.android.sdk.ui.dialogfragment.BaseDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.CashOutDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import app.analytics.Logger;
import app.analytics.SdkErrorCode;

public class CashOutManager {

    private static final String KTag = "CashOutManager";

    /**
     * Tags passed back into OnComplete so its switch can route each response; index 3 has no case
     * there, so a response tagged 3 would be checked for errors and then dropped.
     */
    private static final int KHttpTaskIndexGetSupportedDialingCode = 0;
    private static final int KHttpTaskIndexGetCashOutOperator = 1;
    private static final int KHttpTaskIndexExecuteCashOut = 2;
    private static final int KHttpTaskIndexCheckCashOutRate = 3;

    /**
     * Created lazily by getInstance from the application context.
     */
    private static CashOutManager mInstance = null;

    private SharedPreferencesManager mPrefsManager;
    private Activity mActivity;
    private CashOutListener mListener;
    /**
     * Codes offered in the dialog, set from a hard-coded list in openCashOutDialog or replaced by
     * a parsed dialing-code response.
     */
    private List<String> mDialingCodeList;
    private List<SOperator> mOperatorList;
    /**
     * The cash-out dialog while it is showing; cleared in its onDismiss so the next open builds a
     * new fragment instead of refreshing a gone one.
     */
    private DialogFragment mOpenedDialog;

    /**
     * Accepts 6 to 12 ASCII digits with nothing else: "81234567" (8 digits) passes, "12345" is too
     * short, and "+6281234567" fails because of the plus sign.
     */
    private final static String mPhoneRegex = "^[0-9]{6,12}$";

    public static CashOutManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CashOutManager(context.getApplicationContext());
        }
        return mInstance;
    }

    public CashOutManager(Context context) {
        mPrefsManager = SharedPreferencesManager.getInstance(context);
    }

    /**
     * Sends the cash-out request; OnComplete later hides the connecting dialog and, through
     * handleExecuteCashout, reports the result to the listener stored here.
     */
    public void doExecuteCashOut(Activity activity, CashOutListener listener, String supportCode, String channel, String dialingCode, String phoneNumber) {
        //Store params
        mActivity = activity;
        mListener = listener;

        SGameServer server = mPrefsManager.loadLastServer();
        // -1 is sent as the server id when no server has been saved; the request still goes out
        // after a warning.
        long gameServerId = -1;
        if (server != null) {
            gameServerId = server.getServerId();
        } else {
            Logger.logWarning(KTag, "server hasn't been set yet");
        }

        SdkUtils.showConnectingToPlatformDialog(mActivity, false);

        MgSdkOkHttp3RequestFactory.getInstance(mActivity).postExecuteCashOutRequestPckg(gameServerId, mPrefsManager.loadMgToken(), dialingCode, phoneNumber, supportCode, channel, new MgSdkOkHttp3RequestFactory.MOkHttpListener() {
            @Override
            public void OnOkComplete(final int statusCode, final byte[] buf) {
                OnComplete(KHttpTaskIndexExecuteCashOut, statusCode, buf);
            }
        });
    }

    public void openCashOutDialog(final Activity activity, final CashOutListener listener) {
        //Store params
        mActivity = activity;
        mListener = listener;

        // Stops early, with a status dialog already shown, when the token is empty or no server is
        // saved.
        if (!checkAndResume()) {
            return;
        }

        // Temporary guests have to update their credentials first (request code 22).
        if (mPrefsManager.loadIsTemporaryGuest()) {
            Intent i = new Intent(mActivity, RaltatecWelcomeActivity.class);
            i.putExtra("id.co.raltatec.android.sdk.registration.updateCredentialsMode", true);
            i.putExtra("id.co.raltatec.android.sdk.requestCode", 22);
            // The flow resumes in onActivityResult when the welcome activity returns with this
            // same request code.
            mActivity.startActivityForResult(i, 22);
            return;
        }

        // Hard coded list of supported dialing codes.
        mDialingCodeList = new ArrayList<>();
        mDialingCodeList.add("+62");
        mDialingCodeList.add("+86");
        openCashOutDialog(mListener, null);
    }

    /**
     * Shows the dialog or, when it is already open, refreshes it with the operator list; this lets
     * the operator response reuse the open dialog.
     */
    private void openCashOutDialog(CashOutListener listener, List<SOperator> operatorList) {
        Logger.logInfo(KTag, "openCashOutDialog() Called");

        // Hides any connecting dialog left over from a request that led here.
        SdkUtils.hideLoadingDialog(mActivity);

        if (isDialogAlreadyOpened(mOpenedDialog, "CashOutDialogFragment")) {
            Logger.logInfo(KTag, "dialogAlreadyOpen. RefreshView");
            ((CashOutDialogFragment) mOpenedDialog).refreshView(operatorList);
            return;
        }
        Logger.logInfo(KTag, "dialog is not opened.");

        final CashOutDialogFragment popupDialog = CashOutDialogFragment.newInstance((ArrayList<String>) mDialingCodeList);
        popupDialog.setClickHandler(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Logger.logInfo(KTag, "onClick Called()");
                // Only the submit button is handled; clicks on other views are logged and ignored.
                if (v == popupDialog.getSubmitButton()) {
                    String dialingCode = popupDialog.getDialingCode();
                    String phoneNumber = popupDialog.getPhoneNumber();
                    SOperator operator = popupDialog.getOperator();
                    // If phone number is not set or does not match the regex, show dialog and exit.
                    if (phoneNumber == null || phoneNumber.isEmpty() || !Pattern.matches(mPhoneRegex, phoneNumber)) {

                        SdkUtils.showStatusDialog(mActivity, mActivity.getString(SdkUtils.msgPhoneNumberRequired), false);
                        return;
                    }

                    // If operator is not set, get it first. Otherwise, submit the cashout request.
                    if (operator == null) {
                        // The connecting dialog shown here is hidden in OnComplete when the
                        // operator response arrives.
                        SdkUtils.showConnectingToPlatformDialog(mActivity, false);
                        Logger.logInfo(KTag, "sending request to postCashOutOperatorPckg");

                        // Get the operator from the phone number.
                        final MgSdkOkHttp3RequestFactory.MOkHttpListener okHttpListener = new MgSdkOkHttp3RequestFactory.MOkHttpListener() {
                            @Override
                            public void OnOkComplete(final int statusCode, final byte[] buf) {
                                OnComplete(KHttpTaskIndexGetCashOutOperator, statusCode, buf);
                            }
                        };

                        MgSdkOkHttp3RequestFactory.getInstance(mActivity).postCashOutOperatorPckg(mPrefsManager.loadMgToken(), dialingCode, phoneNumber, okHttpListener);
                    }
                    // Operator already retrieved, do the cashOut request
                    else {
                        SNominal nominal = popupDialog.getNominal();
                        // An operator without amounts has nothing to cash out.
                        if (nominal == null) {
                            SdkUtils.showStatusDialog(mActivity, mActivity.getString(SdkUtils.msgNoTopupOptions), false);
                            return;
                        }
                        // The nominal's SKU is passed in the channel position, after a fixed
                        // support code.
                        doExecuteCashOut(mActivity, mListener, "TestCashoutTransaction", nominal.getSku(), dialingCode, phoneNumber);
                    }
                }
            }
        });

        // Clearing mOpenedDialog on dismiss keeps isDialogAlreadyOpened from matching a dismissed
        // fragment.
        popupDialog.setListener(new BaseDialogFragment.MGDialogFragmentListener() {
            @Override
            public void onDismiss() {
                Logger.logInfo(KTag, "popupDialog.MGDialogFragmentListener.onDismiss() Called");
                mOpenedDialog = null;
            }
        });
        popupDialog.showDialog(mActivity.getFragmentManager());
        // Set only after showDialog, so the dismiss listener and later refreshes see this
        // fragment.
        mOpenedDialog = popupDialog;
    }

    /**
     * True only when the dialog is non-null and its fragment tag equals the given tag.
     */
    protected boolean isDialogAlreadyOpened(DialogFragment dialog, String tag) {
        if (dialog == null) {
            return false;
        }

        return tag.equals(dialog.getTag());
    }

    /**
     * The token is checked before the server, so with both missing only the invalid-token message
     * is shown.
     */
    private boolean checkAndResume() {
        // Fails if user does not have auth token
        if (mPrefsManager.loadMgToken().length() == 0) {
            Logger.logInfo(KTag, "Authentication token is null, disallow topup.");
            SdkUtils.showStatusDialog(mActivity, mActivity.getString(SdkUtils.msgInvalidToken), false);
            return false;
        }
        // Fails if server not yet set.
        else if (mPrefsManager.loadLastServer() == null) {
            SdkUtils.showStatusDialog(mActivity, mActivity.getString(SdkUtils.msgServerNotSelected), false);
            return false;
        }

        return true;
    }

    /**
     * Common callback for every request: it hides the loading dialog, shows the message from
     * validateResponse and stops when that message is non-null, and otherwise dispatches to the
     * handler for the task index.
     */
    public void OnComplete(int taskIndex, int statusCode, final byte[] buf) {
        Logger.logInfo(KTag, "OnComplete, requestCode: " + taskIndex);
        SdkUtils.hideLoadingDialog(mActivity);

        // Handle invalid response
        String errorMessage = SdkUtils.validateResponse(mActivity, statusCode, buf);
        if (errorMessage != null) {
            SdkUtils.showStatusDialog(mActivity, errorMessage, false);
            return;
        }

        // An index with no case, such as 3, matches nothing and is ignored.
        switch (taskIndex) {
            case KHttpTaskIndexGetSupportedDialingCode:
                handleGetSupportedDialingCode(buf);
                break;
            case KHttpTaskIndexGetCashOutOperator:
                handleGetCashOutOperator(buf);
                break;
            case KHttpTaskIndexExecuteCashOut:
                handleExecuteCashout(buf);
                break;
        }
    }

    private void handleGetSupportedDialingCode(byte[] buf) {
        Logger.logInfo(KTag, "handleGetSupportedDialingCode");
        // A null parse result means the body could not be parsed, which gets the
        // connection-failure message; a parsed response with no list gets the no-options message.
        DialingCodeListResponse response = MgSdkResponseParser.ToResponse(buf, DialingCodeListResponse.class);
        if (response != null) {
            if (response.getDialingCodeList() != null) {
                mDialingCodeList = response.getDialingCodeList();
                openCashOutDialog(mListener, null);
            } else {
                SdkUtils.showStatusDialog(mActivity, mActivity.getString(SdkUtils.msgNoTopupOptions), false);
            }
        } else {
            SdkUtils.showStatusDialog(mActivity, mActivity.getString(SdkUtils.msgFailedToConnectPleaseTryAgain), false);
        }
    }

    private void handleGetCashOutOperator(byte[] buf) {
        Logger.logInfo(KTag, "handleGetCashOutOperator");
        OperatorListResponse response = MgSdkResponseParser.ToResponse(buf, OperatorListResponse.class);
        if (response != null) {
            if (response.getOperatorList() != null) {
                mOperatorList = response.getOperatorList();
                // Passing the list makes an open dialog refresh in place instead of opening a
                // second one.
                openCashOutDialog(mListener, mOperatorList);
            } else {
                SdkUtils.showStatusDialog(mActivity, mActivity.getString(SdkUtils.msgNoTopupOptions), false);
            }
        } else {
            SdkUtils.showStatusDialog(mActivity, mActivity.getString(SdkUtils.msgFailedToConnectPleaseTryAgain), false);
        }
    }

    private void handleExecuteCashout(byte[] buf) {
        Logger.logInfo(KTag, "handleExecuteCashout");
        MgBaseResponse response = MgSdkResponseParser.ToResponse(buf, MgBaseResponse.class);
        if (response != null) {
            // Any error code other than KErrNone shows the server's own message and reports
            // KErrGeneral; when parsing fails the listener is not called at all.
            if (response.getError() != SdkErrorCode.KErrNone.getValue()) {
                SdkUtils.showStatusDialog(mActivity, response.getMessage(), false);
                mListener.onCashOutFinished(SdkErrorCode.KErrGeneral, "");
            } else {
                Logger.logInfo(KTag, "errorCode: " + response.getError());
                SdkUtils.showStatusDialog(mActivity, mActivity.getString(SdkUtils.msgTopupThankyou), false);
                mListener.onCashOutFinished(SdkErrorCode.KErrNone, "");
            }
        } else {
            SdkUtils.showStatusDialog(mActivity, mActivity.getString(SdkUtils.msgFailedToConnectPleaseTryAgain), false);
        }
    }

    /**
     * Only request code 22 is handled: OK reruns the public entry, which repeats the token, server
     * and guest checks, and any other result reports KErrCancel.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 22) {
            if (resultCode == Activity.RESULT_OK) {
                openCashOutDialog(mActivity, mListener);
            } else {
                mListener.onCashOutFinished(SdkErrorCode.KErrCancel, "");
            }
        }
    }

    /**
     * This manager reports cash-out results through onCashOutFinished with KErrNone, KErrGeneral
     * or KErrCancel and an empty reason.
     */
    public interface CashOutListener {
        void onCashOutOperatorSubmit(String dialingCode, String phoneNumber, String operatorID, String operatorName, long nominalID, String sku);

        void onCashOutFinished(SdkErrorCode errorCode, String reason);
    }
}
