// Stand-in for Google Play Games' API call base: a call made through a client once it is connected.
package app.analytics;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

class GamesApi {
    abstract static class ApiCall {
        final GoogleApiClient client;

        ApiCall(GoogleApiClient client) {
            this.client = client;
        }

        /** Runs the call against the connected service client. */
        protected abstract void zza(Api.zzb client) throws RemoteException;
    }
}
