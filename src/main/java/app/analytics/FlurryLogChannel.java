/*
 * Starts a Flurry session during construction when the settings hold a developer key. It then
 * forwards onStart and onStop to Flurry's session start and end. The debug flag from the settings
 * chooses Flurry's logging setup, and initialized records whether setup ran. Only the name-only
 * logEvent is overridden here.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;

public class FlurryLogChannel extends BaseLogChannel {
    private Context context;
    private Boolean initialized;
    private String devKey;

    public FlurryLogChannel(Context context, Bundle settings) {
        super(context, settings);
        this.context = context;
        this.initialized = false;

        this.devKey = settings.getString("id.co.raltatec.android.analytics.flurry.DEV_KEY");
        // A missing debug setting reads as false, because Bundle.getBoolean returns false by
        // default.
        Boolean debugMode = settings.getBoolean("id.co.raltatec.android.analytics.flurry.DEBUG_MODE");

        initialized = initFlurry(this.devKey, debugMode);
    }

    private Boolean initFlurry(String devKey, Boolean debugMode)
    {
        Logger.logInfo("FlurryLogChannel", String.format("Initializing Flurry Agent - key: %s  debug: %d", devKey, debugMode ? 1 : 0));

        // A null or empty key skips every Flurry call, logs an error and returns false.
        if (devKey != null && !devKey.isEmpty()) {
            FlurryAgent.init(context, devKey);

            if (debugMode) {
                FlurryAgent.setLogEnabled(true);
                FlurryAgent.setLogEvents(false);
                FlurryAgent.setLogLevel(Log.VERBOSE);
            } else {
                FlurryAgent.setLogEnabled(false);
                FlurryAgent.setLogEvents(true);
            }

            FlurryAgent.setCaptureUncaughtExceptions(true);
            // 120 * 1000 ms is 120000 ms; a restart within that gap continues the previous
            // session.
            FlurryAgent.setContinueSessionMillis(120 * 1000); // 2 minutes
            FlurryAgent.onStartSession(context, devKey);

            return true;
        } else {
            Logger.logError("FlurryLogChannel", String.format("The %s setting is null or invalid.", "id.co.raltatec.android.analytics.flurry.DEV_KEY"));
            return false;
        }
    }

    //region Session

    @Override
    public void onStart(Context context){
        Logger.logInfo("FlurryLogChannel", "activate app");
        // Uses the key read in the constructor, making the same call that initFlurry made during
        // setup.
        FlurryAgent.onStartSession(context, this.devKey);
    }

    @Override
    public void onStop(Context context){
        Logger.logInfo("FlurryLogChannel", "deactivate app");
        FlurryAgent.onEndSession(context);
    }

    //endregion

    //region Events

    @Override
    public void logEvent(Context context, String eventName) {
        Logger.logInfo("FlurryLogChannel", String.format("log - event: %s  package: %s", eventName, this.context.getPackageName()));
        FlurryAgent.logEvent(eventName);
    }

    //endregion

}
