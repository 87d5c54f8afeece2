/*
 * Builds this channel's settings from a Bundle at construction, starting from defaults, overriding
 * some of them from known keys, and then validating them. Construction fails if any check fails.
 * Activate and deactivate log fixed event names through the single-argument logEvent. Each
 * logEvent overload writes an info line with the package name of the context stored at
 * construction, and some overloads also build a string map holding the event and value.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class UnifiedLogChannel extends BaseLogChannel
{
    /**
     * This is the constructor's context. The logEvent overloads read the package name from it, not
     * from their own context argument.
     */
    private Context context;
    private String serviceUrl;
    private String appName;
    private String userId;
    private String locale;
    private String fileName;

    private int maxSaveFile;
    private int logFileSize;
    private int appId;

    public UnifiedLogChannel(Context context, Bundle settings)
    {
        super(context, settings);

        this.context = context;

        loadConfig(settings);
    }

    private void loadConfig(Bundle settings)
    {
        final String className = "UnifiedLogChannel";

        // defaults, overridden by the settings bundle
        maxSaveFile = 1;
        // The default is 10 * 1024 = 10240, used unless LOG_SIZE is supplied.
        logFileSize = 10 * 1024;
        appId = 99999;
        // fileName is taken from appId at this point, before any setting is read, so a later
        // APP_ID override does not change it.
        fileName = "" + appId;
        userId = "MG09909";
        locale = "EN";
 
        if (settings.containsKey("id.co.raltatec.android.analytics.unified.APP_ID")) {
            // Bundle.getInt returns 0 when the stored value is not an int. An APP_ID given as text
            // therefore becomes 0 and is rejected by the appId check below.
            appId = settings.getInt("id.co.raltatec.android.analytics.unified.APP_ID");
            Logger.logInfo(className, String.format("Assigned APP_ID %s from init context.", appId));
        }

        if (settings.containsKey("id.co.raltatec.android.analytics.unified.LOG_SIZE")) {
            logFileSize = settings.getInt("id.co.raltatec.android.analytics.unified.LOG_SIZE");
            Logger.logInfo(className, String.format("Assigned LOG_FILE_SIZE %d from init context.", logFileSize));
        }

        if (settings.containsKey("id.co.raltatec.android.analytics.unified.MAX_SAVE_FILE")) {
            maxSaveFile = settings.getInt("id.co.raltatec.android.analytics.unified.MAX_SAVE_FILE");
            Logger.logInfo(className, String.format("Assigned MAX_SAVE_FILE %d from init context.", maxSaveFile));
        }

        // serviceUrl has no default, so a settings Bundle without SERVICE_URL always fails the
        // last validation.
        if (settings.containsKey("id.co.raltatec.android.analytics.unified.SERVICE_URL")) {
            serviceUrl = settings.getString("id.co.raltatec.android.analytics.unified.SERVICE_URL");
            Logger.logInfo(className,  String.format("Assigned SERVICE_URL %s from init context.", serviceUrl));
        }

        if (settings.containsKey("id.co.raltatec.android.analytics.unified.APP_NAME")) {
            appName = settings.getString("id.co.raltatec.android.analytics.unified.APP_NAME");
            Logger.logInfo(className, String.format("Assigned APP_NAME %s from init context.", appName));
        }

        // Checks run in order, and the first failure logs an error and then throws
        // IllegalArgumentException out of the constructor. For example, MAX_SAVE_FILE 0 fails
        // here, before the later checks run.
        if (maxSaveFile <= 0)
        {
            String errorMessage = String.format("Max save file value %d is invalid.", maxSaveFile);
            Logger.logError(className, errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }

        if (logFileSize <= 0)
        {
            String errorMessage = String.format("Log file size value %d is invalid.", logFileSize);
            Logger.logError(className, errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }

        // Only zero is rejected here, so a negative APP_ID passes this check.
        if (appId == 0)
        {
            Logger.logError(className, "App ID is null or invalid.");
            throw new IllegalArgumentException("App ID is null or invalid.");
        }

        // userId, locale and fileName are set above to non-empty values and are not read from
        // settings, so these three checks pass as the code stands.
        if (userId == null || userId.isEmpty())
        {
            Logger.logError(className, "Log user id is null or invalid.");
            throw new IllegalArgumentException("Log user id is null or invalid.");
        }

        if (locale == null || locale.isEmpty())
        {
            Logger.logError(className, "Log locale is null or invalid.");
            throw new IllegalArgumentException("Log locale is null or invalid.");
        }

        if (fileName == null || fileName.isEmpty())
        {
            Logger.logError(className, "Log filename is null or invalid.");
            throw new IllegalArgumentException("Log filename is null or invalid.");
        }

        if (serviceUrl == null || serviceUrl.isEmpty())
        {
            Logger.logError(className, "Service URL is null or invalid.");
            throw new IllegalArgumentException("Service URL is null or invalid.");
        }
    }

    @Override
    public void activate(Context context)
    {
        // The lifecycle event is routed through the single-argument logEvent, so it is only
        // written as an info line.
        logEvent(context, EventName.KActivateApp.toString());
    }

    @Override
    public void deactivate(Context context)
    {
        logEvent(context, EventName.KDeactivateApp.toString());
    }

    @Override
    public void logEvent(Context context, String event)
    {
        Logger.logInfo("UnifiedLogChannel", String.format("log - event: %s  package: %s", event, this.context.getPackageName()));
    }

    @Override
    public void logEvent(Context context, String event, Bundle bundle)
    {
        Logger.logInfo("UnifiedLogChannel", String.format("log - event: %s  package: %s", event, this.context.getPackageName()));

        // Map.put replaces any entry of the same name, so the event name wins over a KEvent entry
        // from the bundle.
        Map<String, String> params = buildParams(bundle);
        params.put(EventParam.KEvent.toString(), event);
    }

    @Override
    public void logEvent(Context context, String event, double value)
    {
        // %f prints six decimals, so a value of 2.5 appears as 2.500000.
        Logger.logInfo("UnifiedLogChannel", String.format("log - event: %s  value: %f package: %s", event, value, this.context.getPackageName()));

        Map<String, String> params = new HashMap<>();
        params.put(EventParam.KEvent.toString(), event);
        // String.valueOf(double) always keeps a fraction, so 3 is stored as "3.0".
        params.put(EventParam.KValue.toString(), String.valueOf(value));
    }

    @Override
    public void logEvent(Context context, String event, double value, Bundle bundle)
    {
        Logger.logInfo("UnifiedLogChannel", String.format("log - event: %s  value: %f package: %s", event, value, this.context.getPackageName()));

        Map<String, String> params = buildParams(bundle);
        params.put(EventParam.KEvent.toString(), event);
        params.put(EventParam.KValue.toString(), String.valueOf(value));
    }
}
