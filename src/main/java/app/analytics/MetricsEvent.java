/*
 * Measurement hit part that stores numeric metrics keyed by integer index. copyTo and zza merge
 * one event's metrics into another, and toString renders them under "metric" names through zzE.
 */
package app.analytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class MetricsEvent
        extends com.google.android.gms.measurement.zze {
    /**
     * Only this class writes the map: getMetrics hands out a read-only view and copyTo writes into
     * the target's map.
     */
    private Map<Integer, Double> metrics = new HashMap<>(4);

    public final Map<Integer, Double> getMetrics() {
        return Collections.unmodifiableMap(this.metrics);
    }

    public final void copyTo(MetricsEvent target) {
        // Existing keys in the target are overwritten, and keys only the target has are kept.
        target.metrics.putAll(this.metrics);
    }

    @Override
    public final String toString() {
        HashMap<String, Double> namedMetrics = new HashMap<>();
        Iterator<Map.Entry<Integer, Double>> iterator = this.metrics.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Double> entry = iterator.next();
            // An entry 3 -> 1.5 becomes "metric3" -> 1.5 in the printed map.
            namedMetrics.put("metric" + entry.getKey(),
                    entry.getValue());
        }
        return zzE(namedMetrics);
    }

    @Override
    public final void zza(com.google.android.gms.measurement.zze other) {
        // The cast throws ClassCastException if other is not a MetricsEvent.
        copyTo((MetricsEvent) other);
    }
}
