// Stand-in for the Facebook SDK's App Events logger: keeps the events and app activations it is given; sends nothing.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    /** Activations and deactivations received, in order ("activate" / "deactivate"). */
    public static final List<String> appCalls = new ArrayList<>();
    /** Events logged by every logger, in order: name, value (null if none) and parameters. */
    public static final List<String> eventNames = new ArrayList<>();
    public static final List<Double> eventValues = new ArrayList<>();
    public static final List<Bundle> eventParams = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Context context) {
        appCalls.add("activate");
    }

    public static void deactivateApp(Context context) {
        appCalls.add("deactivate");
    }

    public void logEvent(String eventName) {
        record(eventName, null, null);
    }

    public void logEvent(String eventName, double valueToSum) {
        record(eventName, valueToSum, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        record(eventName, valueToSum, parameters);
    }

    private void record(String eventName, Double valueToSum, Bundle parameters) {
        eventNames.add(eventName);
        eventValues.add(valueToSum);
        eventParams.add(parameters);
    }
}
