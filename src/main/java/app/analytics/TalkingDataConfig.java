package app.analytics;

import android.content.Context;

/**
 * Reads the TalkingData app ID from metadata once and keeps it in a lazily created singleton;
 * construction throws when the context or the setting is missing.
 */
public class TalkingDataConfig extends MetaDataReader {
    /**
     * Builds the key "id.co.raltatec.android.analytics.talkingdata.APP_ID".
     */
    private static final String APP_ID_KEY = String.format("%s.%s", "id.co.raltatec.android.analytics.talkingdata", "APP_ID");

    private String appId;

    /**
     * Created on the first successful getInstance call. After that, later calls ignore their
     * context argument.
     */
    private static TalkingDataConfig instance = null;

    private TalkingDataConfig(Context context)
    {
        if (context == null)
        {
            // Throwing here leaves instance null, so a later getInstance call tries again.
            throw new NullPointerException("The context parameter is null.");
        }

        String appIdTmp = getString(context, APP_ID_KEY);

        // A missing or empty setting throws, which also leaves instance null for a retry.
        if(appIdTmp == null || appIdTmp.isEmpty()) {
            throw new IllegalArgumentException("The TalkingData " + APP_ID_KEY + " configuration setting is null or invalid.");
        }

        this.appId = appIdTmp;

        Logger.logInfo("TalkingDataConfig", "Retrieved " + APP_ID_KEY + " setting value: " + appId);
    }

    public static TalkingDataConfig getInstance(Context context) {
        if (instance == null) {
            instance = new TalkingDataConfig(context);
        }

        return instance;
    }

    public String getAppId() {
        return appId;
    }
}
