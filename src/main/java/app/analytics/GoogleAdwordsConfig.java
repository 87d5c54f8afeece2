/*
 * Reads Google Analytics and AdWords settings from the app's metadata once and caches them in a
 * lazily created singleton. The constructor checks each value as it reads it. A null context, or a
 * missing tracking id, conversion id or alphanumeric value, throws, so a returned instance always
 * has all three strings non-empty. Each value read is also logged.
 */
package app.analytics;

import android.content.Context;

public class GoogleAdwordsConfig extends MetaDataReader {

    /**
     * Each key is the shared prefix joined to a suffix with a dot.
     */
    private static final String trackingIdKey = String.format("%s.%s", "id.co.raltatec.android.analytics.google", "TRACKING_ID");
    private static final String debugModeKey = String.format("%s.%s", "id.co.raltatec.android.analytics.google", "DEBUG_MODE");
    private static final String conversionIdKey = String.format("%s.%s", "id.co.raltatec.android.analytics.google", "adwords.CONVERSION_ID");
    private static final String alphanumericKey = String.format("%s.%s", "id.co.raltatec.android.analytics.google", "adwords.ALPHANUMERIC");
    private static GoogleAdwordsConfig instance = null;

    private String trackingId;
    private boolean debugMode;
    private String conversionId;
    private String alphanumeric;

    private GoogleAdwordsConfig(Context context) {
        if (context == null)
        {
            throw new NullPointerException("The context parameter is null.");
        }

        String trackingId = getString(context, trackingIdKey);
        if (trackingId == null || trackingId.isEmpty())
        {
            throw new IllegalArgumentException("The GoogleAnalytics " + trackingIdKey + " configuration setting is null or invalid.");
        }

        this.trackingId = trackingId;
        Logger.logInfo("GAdWordsConfig", "Retrieved " + trackingIdKey + " setting value: " + this.trackingId);

        // The debug flag is the only setting read without a check.
        this.debugMode = getBoolean(context, debugModeKey);
        Logger.logInfo("GAdWordsConfig", "Retrieved " + debugModeKey + " setting value: " + this.debugMode);

        String conversionId = getString(context, conversionIdKey);
        if (conversionId == null || conversionId.isEmpty())
        {
            // An exception from the constructor leaves instance null in getInstance, so the next
            // call repeats the whole read.
            throw new IllegalArgumentException("The GoogleAdwords " + conversionIdKey + " configuration setting is invalid.");
        }

        this.conversionId = conversionId;
        Logger.logInfo("GAdWordsConfig", "Retrieved " + conversionIdKey + " setting value: " + this.conversionId);

        String alphanumeric = getString(context, alphanumericKey);
        if (alphanumeric == null || alphanumeric.isEmpty())
        {
            throw new IllegalArgumentException("The GoogleAdwords " + alphanumericKey + " configuration setting is invalid.");
        }

        Logger.logInfo("GAdWordsConfig", "Retrieved " + alphanumericKey + " setting value: " + alphanumeric);

        this.alphanumeric = alphanumeric;
    }

    public static GoogleAdwordsConfig getInstance(Context context) {
        // Only the context of the first successful call is used; once instance is set, later
        // contexts are ignored.
        if (instance == null) {
            instance = new GoogleAdwordsConfig(context);
        }

        return instance;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public String getConversionId() {
        return conversionId;
    }

    public String getAlphanumeric() {
        return alphanumeric;
    }
}
