package app.analytics;

import android.content.Context;

/**
 * A class that loads and returns configuration data for use with ChartBoost.
 * <p/>
 * AndroidManifest.xml - Required application meta-data:
 * <p/>
 * Note: - The value attribute naming convention for each meta-data element reflects the android
 * resource identifier pattern package.type.identifier.
 * <p/>
 * - Replace the following META-DATA ELEMENT DESCRIPTION with the correct values, each meta-data
 * element should be modified similarly.
 * <p/>
 * - Use tag correctly, for example bool versus string, see corresponding boolean and string
 * elements in this example.
 * <p/>
 * <application\> <meta-data\> android:name="...chartboost.APP_ID"
 * android:value= "UNIQUE_CHARTBOOST_APP_ID" <meta-data\> android:name=
 * "...chartboost.APP_SIGNATURE" android:value= "UNIQUE_CHARTBOOST_APP_SIGNATURE" </application\>
 */

public class ChartBoostConfig extends MetaDataReader {

    /**
     * Keys are the package prefix plus the setting name, e.g. "<prefix>.APP_ID".
     */
    private static final String appIdName = String.format("%s.%s", "id.co.raltatec.android.analytics.chartboost", "APP_ID");

    private static final String appSignatureName = String.format("%s.%s", "id.co.raltatec.android.analytics.chartboost", "APP_SIGNATURE");

    private static ChartBoostConfig instance = null;

    private String appId;
    private String appSignature;
  
    /**
     * Both settings are required. A missing or empty one throws IllegalArgumentException, and the
     * singleton stays unset, so a later call retries.
     */
    private ChartBoostConfig(Context context) {
        if (context == null) {
            throw new NullPointerException("The context parameter is null.");
        }
    
        String value = getString(context, appIdName);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("The ChartBoost " + appIdName + " configuration setting is null or invalid.");
        }
        
        this.appId = value;
        // The app id is logged in full. The signature is logged only by its key name.
        Logger.logDebug("ChartBoostConfig", "Retrieved " + appIdName + " setting value: " + appId);          

        value = getString(context, appSignatureName);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("The ChartBoost " + appSignatureName + " configuration setting is null or invalid.");
        }
        
        this.appSignature = value;
        Logger.logDebug("ChartBoostConfig", "Retrieved " + appSignatureName + " setting value.");          

    }
    
    /**
     * The context is used only for the first successful build. Later calls return the cached
     * instance.
     */
    public static ChartBoostConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ChartBoostConfig(context);
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }
    
    public String getAppSignature() {
        return appSignature;
    }
    
}
