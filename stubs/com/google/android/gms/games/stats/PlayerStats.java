// Stand-in for Google Play Games services' PlayerStats (renamed getters as the code calls them); -1 means unknown.
package com.google.android.gms.games.stats;

public final class PlayerStats {
    public static final float UNSET_VALUE = -1;

    private final float averageSessionLength;
    private final float churnProbability;
    private final int daysSinceLastPlayed;
    private final int numberOfPurchases;
    private final int numberOfSessions;
    private final float sessionPercentile;
    private final float spendPercentile;

    public PlayerStats(float averageSessionLength, float churnProbability, int daysSinceLastPlayed,
            int numberOfPurchases, int numberOfSessions, float sessionPercentile, float spendPercentile) {
        this.averageSessionLength = averageSessionLength;
        this.churnProbability = churnProbability;
        this.daysSinceLastPlayed = daysSinceLastPlayed;
        this.numberOfPurchases = numberOfPurchases;
        this.numberOfSessions = numberOfSessions;
        this.sessionPercentile = sessionPercentile;
        this.spendPercentile = spendPercentile;
    }

    /** Average session length. */
    public float Thanhhoai387() {
        return averageSessionLength;
    }

    /** Churn probability. */
    public float Hoangdung326() {
        return churnProbability;
    }

    /** Days since last played. */
    public int thuylieu21071990() {
        return daysSinceLastPlayed;
    }

    /** Number of purchases. */
    public int Huyhung1985206() {
        return numberOfPurchases;
    }

    /** Number of sessions. */
    public int khanhphuong456vn() {
        return numberOfSessions;
    }

    /** Session percentile. */
    public float tannb456817() {
        return sessionPercentile;
    }

    /** Spend percentile. */
    public float halong107() {
        return spendPercentile;
    }
}
