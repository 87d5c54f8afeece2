/*
 * Reports every Google API client connection failure to the callback as a Status built from
 * ConnectionResult.INTERNAL_ERROR. The failure's own ConnectionResult is not passed on.
 */
package app.analytics;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

class GoogleConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
    final GamesClientHelper helper;
    final ConnectionStatusCallback callback;

    GoogleConnectionFailedListener(GamesClientHelper helper, ConnectionStatusCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        callback.zzb(new Status(ConnectionResult.INTERNAL_ERROR));
    }
}
