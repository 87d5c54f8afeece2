// Stand-in for the Amplitude SDK client (named AmplitudeTracker here): keeps its key, sessions, user and events (other settings are accepted); sends nothing.
package app.analytics;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AmplitudeTracker {
    private static final AmplitudeTracker instance = new AmplitudeTracker();

    public String apiKey;
    public boolean trackSessionEvents;
    public int sessions;
    public String userId;
    public JSONObject userProperties;
    /** Names and properties (null when none) of the logged events, in order. */
    public final List<String> eventNames = new ArrayList<>();
    public final List<JSONObject> eventProperties = new ArrayList<>();
    public final List<RevenueRecord> revenues = new ArrayList<>();

    public static AmplitudeTracker getInstance() { return instance; }

    public AmplitudeTracker initialize(Context context, String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public AmplitudeTracker enableForegroundTracking(Application application) {
        return this;
    }

    public void setLogEnabled(boolean enabled) { }
    public void setTrackSessionEvents(boolean track) { this.trackSessionEvents = track; }
    public void startSession() { sessions++; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setUserProperties(JSONObject properties) { this.userProperties = properties; }
    public void logRevenue(RevenueRecord revenue) { revenues.add(revenue); }
    public void logEvent(String name) { logEvent(name, null); }

    public void logEvent(String name, JSONObject properties) {
        eventNames.add(name);
        eventProperties.add(properties);
    }
}
