// Stand-in for Google Play Games' player loader: keeps the player that a load call delivers.
package app.analytics;

import com.google.android.gms.games.PlayerEntity;

class PlayerLoader {
    PlayerEntity player;

    static class LoadCallback {
        private final LoadPlayerCall call;

        LoadCallback(LoadPlayerCall call) {
            this.call = call;
        }

        void onPlayerLoaded(PlayerEntity player) {
            call.loader.player = player;
        }
    }
}
