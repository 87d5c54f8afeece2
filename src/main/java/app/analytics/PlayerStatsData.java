/*
 * Holds seven player statistic values copied from a PlayerStats at construction; the no-argument
 * constructor leaves them all zero.
 */
package app.analytics;

import com.google.android.gms.games.stats.PlayerStats;

public class PlayerStatsData {

    private float averageSessionLength;
    private float churnProbability;
    private int daysSinceLastPlayed;
    private int numberOfPurchases;
    private int numberOfSessions;
    private float sessionPercentile;
    private float spendPercentile;

    public PlayerStatsData() {
    }

    /**
     * stats must be non-null; each field takes one value read from it once, so later changes to
     * stats are not seen.
     */
    public PlayerStatsData(PlayerStats stats) {
        averageSessionLength = stats.Thanhhoai387();
        churnProbability = stats.Hoangdung326();
        daysSinceLastPlayed = stats.thuylieu21071990();
        numberOfPurchases = stats.Huyhung1985206();
        numberOfSessions = stats.khanhphuong456vn();
        sessionPercentile = stats.tannb456817();
        spendPercentile = stats.halong107();
    }
}
