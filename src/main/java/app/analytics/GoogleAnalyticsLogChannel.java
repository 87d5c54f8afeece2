/*
 * Sends app events to Google Analytics and reports AdWords conversion and remarketing for purchase
 * events. The constructor reads the tracking and conversion settings from GoogleAdwordsConfig and
 * then builds a Tracker. If reading fails, the tracker stays null and events skip Analytics. Each
 * logEvent overload works out category and label, then calls logEventInternal, which sends a
 * screen view hit followed by an event hit. onActivate and onDeactivate forward activity start and
 * stop to the Analytics singleton.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.ads.conversiontracking.AdWordsRemarketingReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

/**
 * Google Analytics log channel implementation
 */
public class GoogleAnalyticsLogChannel extends BaseLogChannel {
    /**
     * Null when the config read failed or newTracker returned null; each use in logEventInternal
     * checks for null first.
     */
    private Tracker tracker;

    private Context context;
    /**
     * These stay null if the config read throws before they are assigned, and reportConversion
     * then passes the nulls along.
     */
    private String conversionId;
    private String conversionLabel;

    public GoogleAnalyticsLogChannel(Context context, Bundle config) {
        super(context, config);
        this.context = context;

        String trackingId = "";
        boolean isDebugMode = false;

        // An IllegalArgumentException from any of these config calls ends the constructor early.
        try {
            trackingId = GoogleAdwordsConfig.getInstance(context).getTrackingId();
            isDebugMode = GoogleAdwordsConfig.getInstance(context).isDebugMode();

            conversionId = GoogleAdwordsConfig.getInstance(context).getConversionId();
            conversionLabel = GoogleAdwordsConfig.getInstance(context).getAlphanumeric();
        }
        catch (IllegalArgumentException ex) {
            // Make sure tracker is null if exception occurs
            this.tracker = null;

            Logger.logError("GAnalyticsLogChannel", String.format("Exception raised: %s", ex.toString()));

            // Returning here skips createTracker, so no Analytics hits are sent, but purchase
            // conversions are still reported with whatever conversion values were read.
            return;
        }

        this.tracker = createTracker(this.context, trackingId, isDebugMode);
        Logger.logInfo("GAnalyticsLogChannel", String.format("GAnalyticsLogChannel initialization successful"));
    }

    @Override
    public void onActivate(Context context) {
        Logger.logInfo("GAnalyticsLogChannel", "activate");
        // The cast means the context must be an Activity; any other Context throws
        // ClassCastException here and in onDeactivate.
        GoogleAnalytics.getInstance(context).reportActivityStart((Activity) context);
    }

    @Override
    public void onDeactivate(Context context) {
        Logger.logInfo("GAnalyticsLogChannel", "deactivate");
        GoogleAnalytics.getInstance(context).reportActivityStop((Activity) context);
    }

    private Tracker createTracker(Context context, String trackingId, Boolean isDebugMode) {
        Logger.logInfo("GAnalyticsLogChannel",
                String.format("gaGetTracker - tracking id: %s  debugMode: %s", trackingId, isDebugMode));
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);

        // In debug mode, app opt-out and dry run are both set, so hits are not sent to Google
        // Analytics, and the library logs at its most verbose level.
        if (isDebugMode) {
            Logger.logInfo("GAnalyticsLogChannel", "Debug mode is active.");
            GoogleAnalytics.getInstance(context).setAppOptOut(true);
            GoogleAnalytics.getInstance(context).setDryRun(true);
            // 0 is the verbose log level
            GoogleAnalytics.getInstance(context).getLogger().setLogLevel(0);
        }

        // When newTracker returns null, the settings below are skipped and the null is stored as
        // the tracker.
        Tracker newTracker = analytics.newTracker(trackingId);
        if (newTracker != null) {
            // The session timeout is in seconds, so 300 seconds gives five minutes.
            newTracker.setSessionTimeout(300);
            // Disable the automatic activity tracking
            newTracker.enableAutoActivityTracking(false);
            // Advertising ID collection is turned on for this tracker's hits.
            newTracker.enableAdvertisingIdCollection(true);
        }

        return newTracker;
    }

    /**
     * Falls back to "All" only when the key is absent; a key mapped to null or to a non-String
     * value gives null.
     */
    private String getEventCategory(Bundle parameters) {
        if (parameters.containsKey(EventParam.KCategory.toString())) {
            return parameters.getString(EventParam.KCategory.toString());
        } else {
            return "All";
        }
    }

    /**
     * A null result leaves the event hit without a label, because logEventInternal calls setLabel
     * only for non-null labels.
     */
    private String getEventLabel(Bundle parameters) {
        if (parameters.containsKey(EventParam.KLabel.toString())) {
            return parameters.getString(EventParam.KLabel.toString());
        } else {
            return null;
        }
    }

    /**
     * The value is returned as text in Double form, e.g. 5 becomes "5.0". A null Bundle or an
     * absent key gives "0".
     * getDouble gives 0.0 for a non-double entry.
     */
    private String getEventValue(Bundle parameters) {
        if (parameters != null && parameters.containsKey(EventParam.KValue.toString())) {
            return Double.toString(parameters.getDouble(EventParam.KValue.toString()));
        } else {
            return "0";
        }
    }

    /**
     * The remarketing custom parameters: the event's parameters under their mapped names.
     */
    private Map<String, Object> getRemarketingLabel(Bundle parameters) {
        return toMap(parameters);
    }

    private void reportConversion(Context context, Bundle parameters) {
        // The conversion value is the text from getEventValue, not the eventValue argument. For
        // example, logEvent(context, name, 5.0) for a purchase has a null Bundle, so the value
        // reported is "0".
        AdWordsConversionReporter.reportWithConversionId(context, conversionId, conversionLabel, getEventValue(parameters), true);
        AdWordsRemarketingReporter.reportWithConversionId(context, conversionId, getRemarketingLabel(parameters));
    }

    /**
     * Sends a screen view, then the event. parameters is null from the overloads without a Bundle.
     * Purchase conversion is reported even without a tracker.
     */
    private void logEventInternal(Context context, String eventCategory, String eventName, String eventLabel, Double eventValue, Bundle parameters) {
        if (tracker != null) {
            Logger.logInfo("GAnalyticsLogChannel",
                    String.format("log - event: %s  category: %s  label: %s  value: %f  package: %s",
                            eventName, eventCategory, eventLabel, (eventValue == null ? 0.0 : eventValue.doubleValue()), this.context.getPackageName()));

            // This line is written for every event while a tracker exists.
            Logger.logInfo("GAnalyticsLogChannel", String.format("Event %s is not custom handled.", eventName));

            // Send a screen view hit before the event.
            tracker.send(new HitBuilders.AppViewBuilder().build());

            // The category is null when a Bundle overload got no parameters.
            HitBuilders.EventBuilder hitEventBuilder = new HitBuilders.EventBuilder().setCategory(eventCategory).setAction(eventName);
            if (eventLabel != null) {
                hitEventBuilder = hitEventBuilder.setLabel(eventLabel);
            }
            // Google Analytics event values are long, so the value is rounded.
            if (eventValue != null) {
                // For example, 2.5 becomes 3 and -2.5 becomes -2.
                hitEventBuilder = hitEventBuilder.setValue(Math.round(eventValue.doubleValue()));
            }

            tracker.send(hitEventBuilder.build());
        }

        // The purchase check runs whether or not a tracker exists, but the navigate reset needs
        // one.
        if (EventName.KPurchase.toString().equals(eventName)) {
            reportConversion(context, parameters);
        } else if (EventName.KNavigate.toString().equals(eventName) && tracker != null) {
            // Reset the screen name when passing to another screen.
            tracker.setScreenName("");
        }
    }

    @Override
    public void logEvent(Context context, String eventName) {
        // The category is "All" and both label and value are absent. A purchase through this
        // overload reports a conversion value of "0".
        logEventInternal(context, "All", eventName, null, null, null);
    }

    @Override
    public void logEvent(Context context, String eventName, double eventValue) {
        // The primitive value is boxed, so unlike the other overloads a value is set on the hit.
        logEventInternal(context, "All", eventName, null, eventValue, null);
    }

    @Override
    public void logEvent(Context context, String eventName, Bundle parameters) {
        String eventCategory = null;
        String eventLabel = null;

        // A null Bundle leaves both category and label null.
        if (parameters != null) {
            eventCategory = getEventCategory(parameters);
            eventLabel = getEventLabel(parameters);
        }

        // Without parameters the category here is null, not "All" as in the overloads without a
        // Bundle.
        logEventInternal(context, eventCategory, eventName, eventLabel, null, parameters);
    }

    @Override
    public void logEvent(Context context, String eventName, double eventValue, Bundle parameters) {
        String eventCategory = null;
        String eventLabel = null;

        if (parameters != null) {
            eventCategory = getEventCategory(parameters);
            eventLabel = getEventLabel(parameters);
        }

        // Unlike the log in logEventInternal, this line is written even when the tracker is null.
        Logger.logInfo("GAnalyticsLogChannel",
                String.format("log - event: %s  category: %s  label: %s  value: %f  package: %s",
                        eventName, eventCategory, eventLabel, eventValue, this.context.getPackageName()));
        logEventInternal(context, eventCategory, eventName, eventLabel, eventValue, parameters);
    }
}
