package app.analytics;

import android.content.Context;

/**
 * A class that loads and returns configuration data for use with AppsFlyer.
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
 * <application\> <meta-data\> android:name="...appsflyer.DEV_KEY"
 * android:value= "UNIQUE_APPSFLYER_APP_ID" <meta-data\> android:name=
 * "...appsflyer.CURRENCY" android:value= "USD" <meta-data\>
 * android:name= "...appsflyer.ENABLE_HTTP_FALLBACK" android:value=
 * "true" </application\>
 */

public class AppsFlyerConfig extends MetaDataReader
{
  /**
   * Keys are the package prefix plus the setting name, e.g. "<prefix>.DEV_KEY".
   */
  private static final String devKeyName = String.format("%s.%s",
      "id.co.raltatec.android.analytics.appsflyer", "DEV_KEY");

  private static final String currencyName = String.format("%s.%s",
      "id.co.raltatec.android.analytics.appsflyer", "CURRENCY");
  private static final String httpFallbackName = String.format("%s.%s",
      "id.co.raltatec.android.analytics.appsflyer", "ENABLE_HTTP_FALLBACK");

  private static AppsFlyerConfig instance = null;

  private String devKey;
  private String currency;
  private boolean httpFallbackEnabled;
  private String senderId;

  /**
   * Dev key, currency and SENDER_ID are all required. If any is missing or empty,
   * IllegalArgumentException is thrown and the singleton stays unset.
   */
  private AppsFlyerConfig(Context context)
  {
    if (context == null) {
      throw new NullPointerException("The context parameter is null.");
    }

    String value = getString(context, devKeyName);
    if (value == null || value.isEmpty())
    {
      throw new IllegalArgumentException("The AppsFlyer " + devKeyName
          + " configuration setting is null or invalid.");
    }
    this.devKey = value;
    Logger.logDebug("AppsFlyerConfig", "Retrieved " + devKeyName + " setting value.");

    value = getString(context, currencyName);
    if (value == null || value.isEmpty())
    {
      throw new IllegalArgumentException("The AppsFlyer " + currencyName
          + " configuration setting is null or invalid.");
    }
    this.currency = value;
    Logger.logDebug("AppsFlyerConfig", "Retrieved " + currencyName + " setting value: "
        + currency);

    // SENDER_ID is looked up by its bare name, without the package prefix the other keys use.
    value = getString(context, "SENDER_ID");
    if (value == null || value.isEmpty())
    {
      throw new IllegalArgumentException("The AppsFlyer SENDER_ID configuration setting is null or invalid.");
    }
    // Drops the first three characters, so a 10-character value keeps its last 7.
    this.senderId = value.substring(3);
    // Logs the raw value before the first three characters are removed.
    Logger.logDebug("AppsFlyerConfig", "Retrieved SENDER_ID setting value: " + value);    
      
    // Read without validation, unlike the three string settings.
    this.httpFallbackEnabled = getBoolean(context, httpFallbackName);
    Logger.logDebug("AppsFlyerConfig", "Retrieved " + httpFallbackName + " setting value: "
        + httpFallbackEnabled);
  }

  /**
   * The context matters only until one instance is built. After that the cached config is
   * returned.
   */
  public static AppsFlyerConfig getInstance(Context context)
  {
    if (instance == null) {
      instance = new AppsFlyerConfig(context);
    }
    return instance;
  }

  public String getDevKey() {
    return devKey;
  }

  public String getCurrency()
  {
    return this.currency;
  }

  public boolean isHttpFallbackEnabled()
  {
    return this.httpFallbackEnabled;
  }  
  
  public String getSenderId() {
    return senderId;
  }  
}
