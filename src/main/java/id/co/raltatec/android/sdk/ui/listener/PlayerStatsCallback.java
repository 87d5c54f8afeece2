package id.co.raltatec.android.sdk.ui.listener;

import app.analytics.PlayerStatsData;

/**
 * Receives the result of RaltatecAndroidSdk.getPlayerStats; null when no stats are available.
 */
public interface PlayerStatsCallback {
    public void onResult(PlayerStatsData data);
}
