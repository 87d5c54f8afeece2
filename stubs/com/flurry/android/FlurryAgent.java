// Stand-in for the Flurry SDK: keeps the key, sessions and events it is given (settings are accepted); sends nothing.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FlurryAgent {
    public static String apiKey;
    /** Session starts minus session ends. */
    public static int openSessions;
    /** Names of the logged events, in order. */
    public static final List<String> events = new ArrayList<>();

    public static void init(Context context, String key) { apiKey = key; }
    public static void setLogEnabled(boolean enabled) { }
    public static void setLogEvents(boolean enabled) { }
    public static void setLogLevel(int level) { }
    public static void setCaptureUncaughtExceptions(boolean capture) { }
    public static void setContinueSessionMillis(long millis) { }
    public static void onStartSession(Context context, String key) { openSessions++; }
    public static void onEndSession(Context context) { openSessions--; }
    public static void logEvent(String eventId) { events.add(eventId); }
}
