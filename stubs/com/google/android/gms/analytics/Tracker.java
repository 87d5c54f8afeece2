// Stand-in for a Google Analytics tracker: keeps its settings and the hits sent to it; sends nothing.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final String trackingId;
    public long sessionTimeout;
    public boolean autoActivityTracking;
    public boolean advertisingIdCollection;
    public String screenName;
    /** The hits sent, in order. */
    public final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) { this.trackingId = trackingId; }

    public void setSessionTimeout(long seconds) { this.sessionTimeout = seconds; }
    public void enableAutoActivityTracking(boolean enabled) { this.autoActivityTracking = enabled; }
    public void enableAdvertisingIdCollection(boolean enabled) { this.advertisingIdCollection = enabled; }
    public void setScreenName(String name) { this.screenName = name; }
    public void send(Map<String, String> hit) { hits.add(hit); }
}
