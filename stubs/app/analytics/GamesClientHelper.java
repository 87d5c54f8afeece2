// Stand-in for Google Play services' client helper: keeps the connected client and a request waiting for the helper fragment.
package app.analytics;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

class GamesClientHelper {
    Object pendingRequest;
    GoogleApiClient connectedClient;

    /** Keeps the client and tells the callback: status 0 when connected, INTERNAL_ERROR when not. */
    static void notifyConnected(GamesClientHelper helper, GoogleApiClient client, ConnectionStatusCallback callback, boolean connected) {
        helper.connectedClient = connected ? client : null;
        callback.zzb(new Status(connected ? 0 : ConnectionResult.INTERNAL_ERROR));
    }
}
