package app.analytics;

import android.content.Context;

/**
 * A class that loads and returns configuration data for use with Amplitude.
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
 * <application\> <meta-data\> android:name="...amplitude.API_KEY"
 * android:value= "UNIQUE_AMPLITUDE_APP_ID" <meta-data\> android:name=
 * "...amplitude.ENABLE_LOGGING" android:value= "false" <meta-data\>
 * android:name= "...amplitude.TRACK_SESSION_EVENTS" android:value=
 * "true" </application\>
 */

public class AmplitudeConfig extends MetaDataReader
{
  /**
   * Each key is the package prefix joined to the setting name by a dot, so it resolves to
   * "<prefix>.API_KEY" and so on.
   */
  private static final String apiKeyName = String.format("%s.%s",
      "id.co.raltatec.android.analytics.amplitude", "API_KEY");

  private static final String enableLoggingName = String.format("%s.%s",
      "id.co.raltatec.android.analytics.amplitude", "ENABLE_LOGGING");
  private static final String trackSessionEventsName = String.format("%s.%s",
      "id.co.raltatec.android.analytics.amplitude", "TRACK_SESSION_EVENTS");

  /**
   * Set only after a constructor finishes. If construction throws, this stays null and the next
   * getInstance call tries again.
   */
  private static AmplitudeConfig instance = null;

  private String apiKey;
  private boolean loggingEnabled;
  private boolean trackSessionEvents;  
  
  /**
   * A missing or empty API key aborts construction with IllegalArgumentException. The two flags
   * are read without any check.
   */
  private AmplitudeConfig(Context context )
  {
    if (context == null) {
      throw new NullPointerException("The context parameter is null.");
    }

    String value = getString(context, apiKeyName); 
    if (value == null || value.isEmpty())
    {
        throw new IllegalArgumentException("The AppsFlyer " + apiKeyName + " configuration setting is null or invalid.");
    }           
    this.apiKey = value;
    Logger.logDebug("AppsFlyerConfig", "Retrieved " + apiKeyName + " setting value.");    
    
    this.loggingEnabled = getBoolean(context, enableLoggingName);
    this.trackSessionEvents = getBoolean(context, trackSessionEventsName);
  }

  /**
   * The context is used only while building the first instance. Later calls ignore it and return
   * the cached object.
   */
  public static AmplitudeConfig getInstance(Context context)
  {
    if (instance == null) {
      instance = new AmplitudeConfig(context);
    }
    return instance;
  }

  public String getApiKey() {
    return apiKey;
  }

  public boolean isLoggingEnabled()
  {
    return this.loggingEnabled;
  }  
  
  public boolean isTrackSessionEvents()
  {
    return this.trackSessionEvents;
  }
}
