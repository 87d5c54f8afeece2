// Stand-in for Google Play Games services' Stats (renamed Vanninh87): the type of a player-stats load result.
package app.analytics;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.stats.PlayerStats;

public final class Vanninh87 {
    private Vanninh87() {
    }

    /** Result of a player-stats load; Thanhhoai387() gives the stats (null when none). */
    public interface Thanhhoai387 extends Result {
        PlayerStats Thanhhoai387();
    }
}
