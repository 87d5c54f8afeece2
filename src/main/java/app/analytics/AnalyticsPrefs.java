/*
 * Keeps analytics state in one private SharedPreferences file: user attributes keyed by
 * UserAttribute strings, a first-install marker and a mission start time. A single shared instance
 * is built from the first non-null Context passed to getInstance, and every method opens the same
 * file by name on each call. Writes mostly use apply, but removeUserAttributes clears the file
 * with commit, which also drops the install marker and the mission time.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class AnalyticsPrefs {
  /**
   * Created once and then reused; later Context arguments are ignored, so the first caller's
   * Context is the one kept.
   */
  private static AnalyticsPrefs instance;
  private Context context;

  private AnalyticsPrefs(Context context) {
    this.context = context;
  }

  public static AnalyticsPrefs getInstance(Context context) {
    if (context == null) {
      return null;
    }
    if (instance == null) {
      instance = new AnalyticsPrefs(context);
    }

    return instance;
  }

  public Bundle getUserAttributes() {
    Logger.logInfo("SharedPreferenceManager", "getUserAttributes() Called");
    SharedPreferences prefs = context.getSharedPreferences( "id.co.raltatec.android.analytics", Context.MODE_PRIVATE);
    Bundle userAttributeBundle = new Bundle();
    // Loops over every UserAttribute key, copying only the keys that are stored; absent attributes
    // are left out of the Bundle, so a caller's getString returns null for them.
    for ( UserAttribute userAttribute : UserAttribute.values()) {
      if (prefs.contains(userAttribute.toString())) {
        userAttributeBundle.putString(userAttribute.toString(), prefs.getString(userAttribute.toString(), ""));
      }
    }

    Logger.logInfo( "SharedPreferenceManager"
            , String.format("setUserAttribute: id: %s,  user_name: %s, email: %s, product_id: %s"
            , userAttributeBundle.getString(UserAttribute.USER_ID.toString(), null)
            , userAttributeBundle.getString(UserAttribute.USER_NAME.toString(), null)
            , userAttributeBundle.getString(UserAttribute.USER_EMAIL.toString(), null)
            , userAttributeBundle.getString(UserAttribute.PRODUCT_ID.toString(), null))
    );

    return userAttributeBundle;
  }

  /**
   * Writes only the attributes present in the Bundle and leaves other stored keys as they were; a
   * key mapped to null is stored as the "" default given here.
   */
  public void saveUserAttributes( Bundle userAttributeBundle) {

    Logger.logInfo("SharedPreferenceManager", "saveUserAttributes(userAttributeBundle) Called");

    SharedPreferences prefs = context.getSharedPreferences("id.co.raltatec.android.analytics", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();

    for ( UserAttribute userAttribute : UserAttribute.values()) {
      if (userAttributeBundle.containsKey(userAttribute.toString())) {
        editor.putString(userAttribute.toString(), userAttributeBundle.getString(userAttribute.toString(), ""));
      }
    }
    editor.apply();
  }

  public void removeUserAttributes() {
    Logger.logInfo("SharedPreferenceManager", "removeUserAttributes() Called");
    // clear removes every key in the file, not only the user attributes, so isFirstInstall returns
    // true again and loadMissionStart returns -1 after this call.
    context.getSharedPreferences("id.co.raltatec.android.analytics", Context.MODE_PRIVATE)
            .edit()
            .clear()
            .commit();
  }

  /**
   * Returns true once and writes the marker on that call: on a fresh file the first call returns
   * true and the next returns false, because apply updates the in-memory preferences at once.
   */
  public boolean isFirstInstall() {
    Logger.logInfo( "SharedPreferenceManager" , "isFirstInstall() Called");
    SharedPreferences prefs = context.getSharedPreferences( "id.co.raltatec.android.analytics", Context.MODE_PRIVATE);
    final String keyInstall = "INSTALLED_KEY";
    if ( prefs.contains( keyInstall)) {
      return false;
    }
    else {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString(keyInstall, keyInstall);
      editor.apply();
      return true;
    }
  }

  public void saveMissionStart( long timestampInMillis) {
    Logger.logInfo( "SharedPreferenceManager", "saveMissionStart(timestamp) Called");

    SharedPreferences prefs = context.getSharedPreferences( "id.co.raltatec.android.analytics", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    String KEY_MISSION_TIMESTAMP = "MISSION_TIMESTAMP";
    editor.putLong(KEY_MISSION_TIMESTAMP, timestampInMillis);
    editor.apply();
  }

  public long loadMissionStart() {
    Logger.logInfo("SharedPreferenceManager", "loadMissionStart() Called");
    SharedPreferences prefs = context.getSharedPreferences( "id.co.raltatec.android.analytics", Context.MODE_PRIVATE);
    String KEY_MISSION_TIMESTAMP = "MISSION_TIMESTAMP";

    // Returns -1 when saveMissionStart has never run or the file was cleared, so callers can tell
    // a missing start time from a real timestamp.
    return prefs.getLong(KEY_MISSION_TIMESTAMP, -1L);
  }
}
