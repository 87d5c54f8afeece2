package app.analytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Resolves a failed Play services connection for GamesSignInManager.
 */
final class ConnectionResolver {
    private ConnectionResolver() {
    }

    /**
     * Starts the result's resolution for requestCode and returns true. When sending it fails the
     * client connects again; without a resolution errorMessage is shown. Both return false.
     */
    static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
            int requestCode, String errorMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                client.connect();
                return false;
            }
        }
        new AlertDialog.Builder(activity).setMessage(errorMessage).setNeutralButton(android.R.string.ok, null).show();
        return false;
    }
}
