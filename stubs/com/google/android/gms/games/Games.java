// Stand-in for Google Play Games services' Games (members renamed as the code calls them): achievements, scores and stats kept in memory, no network.
package com.google.android.gms.games;

import android.content.Intent;

import app.analytics.Vanninh87;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.stats.PlayerStats;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
    /** The Games API. */
    public static final Api thuylieu21071990 = new Api("Games.API");
    /** The Games scope. */
    public static final Scope Hoangdung326 = new Scope("https://www.googleapis.com/auth/games");
    /** Achievements. */
    public static final Achievements halong107 = new Achievements();
    /** Leaderboards. */
    public static final Leaderboards mangxa81 = new Leaderboards();
    /** Player stats. */
    public static final Stats tampham1990 = new Stats();

    private Games() {
    }

    /** Signs the player out of Games; the caller disconnects the client. */
    public static void Hoangdung326(GoogleApiClient client) {
    }

    /** Games options. Hoangdung326() is static, so calling it through a null reference is safe. */
    public static final class thuylieu21071990 {
        public static OptionsBuilder Hoangdung326() {
            return new OptionsBuilder();
        }
    }

    public static final class OptionsBuilder {
        /** Whether a popup shows while connecting; there is no popup here. */
        public OptionsBuilder Thanhhoai387(boolean showConnectingPopup) {
            return this;
        }
    }

    public static final class Achievements {
        public final Set<String> unlocked = new HashSet<>();
        public final Map<String, Integer> steps = new HashMap<>();

        /** Unlocks the achievement. */
        public void Thanhhoai387(GoogleApiClient client, String id) {
            if (client.isConnected()) {
                unlocked.add(id);
            }
        }

        /** Adds steps to an incremental achievement. */
        public void Thanhhoai387(GoogleApiClient client, String id, int numSteps) {
            if (client.isConnected()) {
                Integer done = steps.get(id);
                steps.put(id, (done == null ? 0 : done) + numSteps);
            }
        }

        /** The intent that shows the achievements screen. */
        public Intent Thanhhoai387(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }

    public static final class Leaderboards {
        /** Best score submitted per leaderboard. */
        public final Map<String, Long> scores = new HashMap<>();

        /** Submits a score; the leaderboard keeps the best. */
        public void Thanhhoai387(GoogleApiClient client, String leaderboardId, int score) {
            if (client.isConnected()) {
                Long best = scores.get(leaderboardId);
                if (best == null || score > best) {
                    scores.put(leaderboardId, (long) score);
                }
            }
        }
    }

    public static final class Stats {
        /**
         * Loads the player's stats. Without a play-history server only "playing now" is known:
         * 0 days since last played, every other value unset.
         */
        public PendingResult<Vanninh87.Thanhhoai387> Thanhhoai387(GoogleApiClient client, boolean forceReload) {
            final boolean connected = client.isConnected();
            final Status status = connected ? new Status(0) : new Status(ConnectionResult.SIGN_IN_REQUIRED, "not signed in");
            final PlayerStats stats = connected ? new PlayerStats(PlayerStats.UNSET_VALUE, PlayerStats.UNSET_VALUE, 0,
                    -1, -1, PlayerStats.UNSET_VALUE, PlayerStats.UNSET_VALUE) : null;
            return new PendingResult<Vanninh87.Thanhhoai387>(new Vanninh87.Thanhhoai387() {
                @Override
                public PlayerStats Thanhhoai387() {
                    return stats;
                }

                @Override
                public Status getStatus() {
                    return status;
                }
            });
        }
    }
}
