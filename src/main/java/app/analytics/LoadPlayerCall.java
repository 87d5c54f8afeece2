/*
 * Games API call that asks the games service to load a player and reports back through a
 * PlayerLoader.LoadCallback wrapping this call.
 */
package app.analytics;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

class LoadPlayerCall extends GamesApi.ApiCall {
    final PlayerLoader loader;

    LoadPlayerCall(PlayerLoader loader, GoogleApiClient client) {
        super(client);
        this.loader = loader;
    }

    /**
     * Casts the result of client.zzqs() to GamesService before the call; each request gets a new
     * callback bound to this call.
     */
    protected void doExecute(GamesClientImpl client) throws RemoteException {
        ((GamesService) client.zzqs()).loadPlayer(new PlayerLoader.LoadCallback(this));
    }

    @Override
    protected void zza(Api.zzb client) throws RemoteException {
        // The framework passes a generic client, which is cast to GamesClientImpl here.
        doExecute((GamesClientImpl) client);
    }
}
