// Stand-in for Google Analytics (Play services): keeps its trackers and reported activities (settings are accepted); sends nothing.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public final LogSettings logger = new LogSettings();
    public final List<Tracker> trackers = new ArrayList<>();
    /** Activity starts and stops reported, in order ("start" / "stop"). */
    public final List<String> activityReports = new ArrayList<>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void reportActivityStart(Activity activity) { activityReports.add("start"); }
    public void reportActivityStop(Activity activity) { activityReports.add("stop"); }
    public void setAppOptOut(boolean optOut) { }
    public void setDryRun(boolean dryRun) { }
    public LogSettings getLogger() { return logger; }

    public Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(trackingId);
        trackers.add(tracker);
        return tracker;
    }

    public static class LogSettings {
        public void setLogLevel(int level) { }
    }
}
