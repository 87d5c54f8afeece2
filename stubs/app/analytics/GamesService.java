// Stand-in for Google Play Games' bound service: answers a player load with the signed-in player.
package app.analytics;

import android.os.RemoteException;

import com.google.android.gms.games.PlayerEntity;

class GamesService {
    private final PlayerEntity currentPlayer;

    GamesService(PlayerEntity currentPlayer) {
        this.currentPlayer = currentPlayer;
    }

    void loadPlayer(PlayerLoader.LoadCallback callback) throws RemoteException {
        callback.onPlayerLoaded(currentPlayer);
    }
}
