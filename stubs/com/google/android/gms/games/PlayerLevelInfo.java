// Stand-in for Google Play Games services' PlayerLevelInfo (renamed getters as the code calls them): a player's experience and levels.
package com.google.android.gms.games;

public final class PlayerLevelInfo {
    private final int versionCode;
    private final long currentXp;
    private final long totalXp;
    private final PlayerLevel currentLevel;
    private final PlayerLevel nextLevel;

    public PlayerLevelInfo(int versionCode, long currentXp, long totalXp, PlayerLevel currentLevel, PlayerLevel nextLevel) {
        this.versionCode = versionCode;
        this.currentXp = currentXp;
        this.totalXp = totalXp;
        this.currentLevel = currentLevel;
        this.nextLevel = nextLevel;
    }

    /** Version code. */
    public int Thanhhoai387() {
        return versionCode;
    }

    /** Current experience points. */
    public long Hoangdung326() {
        return currentXp;
    }

    /** Total experience points. */
    public long thuylieu21071990() {
        return totalXp;
    }

    /** Current level. */
    public PlayerLevel Huyhung1985206() {
        return currentLevel;
    }

    /** Next level. */
    public PlayerLevel khanhphuong456vn() {
        return nextLevel;
    }
}
