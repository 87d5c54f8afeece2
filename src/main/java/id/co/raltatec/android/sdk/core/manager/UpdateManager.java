/*
 * Checks a server for a client update and turns the reply into one UpdateManagerListener callback.
 * checkForUpdateL sends the request through the request factory, and the factory's completion
 * handler passes the status code and body on to OnComplete. OnComplete validates the reply, parses
 * it and maps the server error. When update information is present, it shows a confirmation
 * dialog, and the user's button choice decides the final result. The context given to the
 * constructor is used for strings, for starting the viewer activity and, cast to Activity, for the
 * dialog's fragment manager, so it must be an Activity.
 */
package id.co.raltatec.android.sdk.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.core.model.SUpdateInformation;
import id.co.raltatec.android.sdk.core.net.MgSdkOkHttp3RequestFactory;
import id.co.raltatec.android.sdk.core.net.MgSdkResponseParser;
import id.co.raltatec.android.sdk.core.net.response.ClientUpdateCheckResponse;
import id.co.raltatec.android.sdk.ui.dialogfragment.ConfirmDialogFragment;

import java.nio.channels.NotYetBoundException;

import app.analytics.Logger;
import app.analytics.SdkErrorCode;

public class UpdateManager {
    // Tag
    private static final String KTag = "UpdateManager";
    // Variables
    private Context mContext;
    // Listener
    private UpdateManagerListener mUpdateListener;

    public UpdateManager(Context context, UpdateManagerListener updateListener) {
        // Set the context
        this.mContext = context;
        // Set update listener
        this.mUpdateListener = updateListener;
    }

    /**
     * Stops before any network work when no listener was given, because every outcome is reported
     * only through the listener.
     */
    public void checkForUpdateL() {
        Logger.log(KTag, "checkForUpdateL - start");
        // Make sure a listener is set
        if (mUpdateListener == null) {
            Logger.log(KTag, "checkForUpdateL - mUpdateListener is null");
            // NotYetBoundException is thrown straight to the caller; no request is made and no
            // callback fires.
            throw new NotYetBoundException();
        }
        // Make a request
        Logger.log(KTag, "checkForUpdateL - sending request");
        // Nothing is returned here; the result arrives later through OnOkComplete, which forwards
        // the status code and bytes to OnComplete.
        MgSdkOkHttp3RequestFactory.getInstance(mContext).getClientUpdateCheckRequestPckg(new MgSdkOkHttp3RequestFactory.MOkHttpListener() {
            @Override
            public void OnOkComplete(final int statusCode, final byte[] data) {
                OnComplete(statusCode, data);
            }
        });
    }

    /**
     * Public so the anonymous network callback can reach it. Calling it directly needs a non-null
     * listener, because unlike checkForUpdateL it does not check. Each early return reports once
     * to the listener, and on the dialog path the report waits for the user's button.
     */
    public void OnComplete(final int statusCode, final byte[] data) {
        Logger.log(KTag, "OnComplete - start");
        // Validate the data
        String error = SdkUtils.validateResponse(mContext, statusCode, data);
        // Any non-null message from validateResponse, whatever it says, is reported as
        // KErrBadDescriptor, and the message text is not passed on.
        if (error != null) {
            mUpdateListener.onUpdateInformationReceived(SdkErrorCode.KErrBadDescriptor, null);
            return;
        }

        Logger.log(KTag, "Parsing the message");
        // Parse the received data
        ClientUpdateCheckResponse someResponse = MgSdkResponseParser.ToResponse(data, ClientUpdateCheckResponse.class);
        // A body that does not parse into ClientUpdateCheckResponse gets the same
        // KErrBadDescriptor as a failed validation.
        if (someResponse == null) {
            mUpdateListener.onUpdateInformationReceived(SdkErrorCode.KErrBadDescriptor, null);
            return;
        }

        Logger.log(KTag, "Getting the error");
        // Get some error
        int someError = someResponse.getError();
        // Check the error
        if (someError != SdkErrorCode.KErrNone.getValue()) {
            // Only three server codes are passed through as themselves; any other non-zero code
            // becomes KErrGeneral.
            if (someError == SdkErrorCode.KErrNotFound.getValue()) {
                mUpdateListener.onUpdateInformationReceived(SdkErrorCode.KErrNotFound, null);
            } else if (someError == SdkErrorCode.KErrUnknown.getValue()) {
                mUpdateListener.onUpdateInformationReceived(SdkErrorCode.KErrUnknown, null);
            } else if (someError == SdkErrorCode.KErrAlreadyExists.getValue()) {
                mUpdateListener.onUpdateInformationReceived(SdkErrorCode.KErrAlreadyExists, null);
            } else {
                mUpdateListener.onUpdateInformationReceived(SdkErrorCode.KErrGeneral, null);
            }
            return;
        }

        // Log the success status
        Logger.log(KTag, "OnComplete - error: " + String.valueOf(someResponse.getError()));
        Logger.log(KTag, "OnComplete - message: " + String.valueOf(someResponse.getMessage()));
        // Get the update information
        final SUpdateInformation info = someResponse.getInfo();
        // A success reply without an info object is reported as KErrCorrupt, not as a successful
        // check.
        if (info == null) {
            mUpdateListener.onUpdateInformationReceived(SdkErrorCode.KErrCorrupt, null);
            return;
        }
        // Show dialog
        ConfirmDialogFragment someDialog = ConfirmDialogFragment.newInstance(info.isRequired() ? mContext.getString(SdkUtils.msgUpdateRequired) : mContext.getString(SdkUtils.msgUpdateAvailable));
        someDialog.setConfirmDialogFragmentClickListener(new ConfirmDialogFragment.ConfirmDialogFragmentClickListener() {

            @Override
            public void onOK() {
                // Initialize intent
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The info URL is opened by whatever app handles ACTION_VIEW for it. startActivity
                // runs before the listener call, so an exception from it stops the KErrNone
                // report.
                intent.setData(Uri.parse(info.getUrl()));
                // Start new activity
                mContext.startActivity(intent);
                // Send result
                mUpdateListener.onUpdateInformationReceived(SdkErrorCode.KErrNone, info);
            }

            @Override
            public void onCancel() {
                // Cancel still hands back info, so the caller can read whether the update was
                // required.
                mUpdateListener.onUpdateInformationReceived(SdkErrorCode.KErrCancel, info);
            }
        });
        someDialog.showDialog(((Activity) mContext).getFragmentManager());

    }
}
