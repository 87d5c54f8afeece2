// Stand-in for the Flurry SDK: keeps the key, settings, sessions and events it is given; sends nothing.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FlurryAgent {
    public static String apiKey;
    public static boolean logEnabled;
    public static boolean logEvents;
    public static int logLevel;
    public static boolean captureUncaughtExceptions;
    public static long continueSessionMillis;
    /** Session starts minus session ends. */
    public static int openSessions;
    /** Names of the logged events, in order. */
    public static final List<String> events = new ArrayList<>();

    public static void init(Context context, String key) { apiKey = key; }
    public static void setLogEnabled(boolean enabled) { logEnabled = enabled; }
    public static void setLogEvents(boolean enabled) { logEvents = enabled; }
    public static void setLogLevel(int level) { logLevel = level; }
    public static void setCaptureUncaughtExceptions(boolean capture) { captureUncaughtExceptions = capture; }
    public static void setContinueSessionMillis(long millis) { continueSessionMillis = millis; }
    public static void onStartSession(Context context, String key) { openSessions++; }
    public static void onEndSession(Context context) { openSessions--; }
    public static void logEvent(String eventId) { events.add(eventId); }
}
