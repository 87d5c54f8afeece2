// Stand-in for a Google Analytics tracker: keeps the hits sent to it (settings are accepted); sends nothing.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final String trackingId;
    /** The hits sent, in order. */
    public final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) { this.trackingId = trackingId; }

    public void setSessionTimeout(long seconds) { }
    public void enableAutoActivityTracking(boolean enabled) { }
    public void enableAdvertisingIdCollection(boolean enabled) { }
    public void setScreenName(String name) { }
    public void send(Map<String, String> hit) { hits.add(hit); }
}
