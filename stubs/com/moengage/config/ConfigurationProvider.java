// Stand-in for the MoEngage SDK's configuration store: app and user settings in shared preferences, sender id from manifest meta-data.
package com.moengage.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.moe.pushlibrary.models.GeoLocation;

import java.util.UUID;

public final class ConfigurationProvider {

    private static final ConfigurationProvider INSTANCE = new ConfigurationProvider();
    private static final String KEY_USER_ID = "user_id";

    private boolean skipGcmRegistration;
    private int notificationSmallIcon;
    private String metaSenderId;

    private ConfigurationProvider() {
    }

    public static ConfigurationProvider getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("moe_config", Context.MODE_PRIVATE);
    }

    /**
     * Reads the manifest meta-data SENDER_ID. Like MoEngageLogChannel, it drops the first three
     * characters, the prefix that keeps a numeric id a string in the manifest.
     */
    public void init(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            String id = null == meta ? null : meta.getString("SENDER_ID");
            metaSenderId = null != id && id.length() > 3 ? id.substring(3) : null;
        } catch (PackageManager.NameNotFoundException e) {
            metaSenderId = null;
        }
    }

    /** The sender id saved by saveAppDetails, else the manifest's. */
    public String getSenderIdIfAny(Context context) {
        String stored = getStoredSenderId(context);
        return null != stored ? stored : metaSenderId;
    }

    public String getStoredSenderId(Context context) {
        return prefs(context).getString("sender_id", null);
    }

    public void saveAppDetails(Context context, String senderId, String appId) {
        prefs(context).edit().putString("sender_id", senderId).apply();
    }

    public void setDeviceRegistered(Context context, boolean registered) {
        prefs(context).edit().putBoolean("device_registered", registered).apply();
    }

    public boolean isDeviceRegistered(Context context) {
        return prefs(context).getBoolean("device_registered", false);
    }

    public void setGCMToken(Context context, String token) {
        prefs(context).edit().putString("gcm_token", token).apply();
    }

    public String getGCMToken(Context context) {
        return prefs(context).getString("gcm_token", null);
    }

    public void setSkipGcmRegistration(boolean skip) {
        skipGcmRegistration = skip;
    }

    public boolean isGCMRegistrationDisabled(Context context) {
        return skipGcmRegistration;
    }

    public boolean isGCMRegistrationEnabled(Context context) {
        return !skipGcmRegistration;
    }

    public void setNotificationSmallIcon(int icon) {
        notificationSmallIcon = icon;
    }

    /** The icon given to MoEController.register, else the app's icon. */
    public int getNotificationSmallIcon(Context context) {
        return 0 != notificationSmallIcon ? notificationSmallIcon : context.getApplicationInfo().icon;
    }

    /** Nothing here starts a GCM intent service by name, so the name is not kept. */
    public void setPassGcmIntentServiceName(Context context, String serviceName) {
    }

    /** Smart-trigger event names separated by ';' as the server sent them, or null. */
    public String getSmartTriggerList(Context context) {
        return prefs(context).getString("smart_triggers", null);
    }

    public int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public int getStoredAppVersion(Context context) {
        return prefs(context).getInt("app_version", 0);
    }

    public void storeAppVersion(Context context, int version) {
        prefs(context).edit().putInt("app_version", version).apply();
    }

    /** Drops what belongs to the logged-out user: id, token, failure count, ad id. */
    public void removeUserConfigurationOnLogout(Context context) {
        prefs(context).edit().remove(KEY_USER_ID).remove("gcm_token").remove("push_fail_count")
                .remove("gaid").remove("islat").apply();
    }

    /** removeUserConfigurationOnLogout does the wipe; nothing reads a logged-out flag. */
    public void setUserLoggedOut(Context context, boolean loggedOut) {
    }

    /** Its only caller logs a registration failure, so each call counts one more. */
    public int getPushRegistrationFailureCount(Context context) {
        int count = prefs(context).getInt("push_fail_count", 0) + 1;
        prefs(context).edit().putInt("push_fail_count", count).apply();
        return count;
    }

    /** An id for the current user, made on first use and dropped on logout. */
    public String getCurrentUserId(Context context) {
        String id = prefs(context).getString(KEY_USER_ID, null);
        if (null == id) {
            id = UUID.randomUUID().toString();
            prefs(context).edit().putString(KEY_USER_ID, id).apply();
        }
        return id;
    }

    public boolean isTrackLocationProhibited() {
        return false;
    }

    public boolean isSetGeoFenceProhibited() {
        return false;
    }

    /** No location is kept by this stand-in. */
    public GeoLocation getLastKnownUserLocation(Context context) {
        return null;
    }

    public boolean isAdIdCollectionProhibitted() {
        return false;
    }

    public String getStoredGAID(Context context) {
        return prefs(context).getString("gaid", "");
    }

    public int getStoredISLAT(Context context) {
        return prefs(context).getInt("islat", 0);
    }

    public void storeGAID(Context context, String gaid) {
        prefs(context).edit().putString("gaid", gaid).apply();
    }

    public void storeISLAT(Context context, int islat) {
        prefs(context).edit().putInt("islat", islat).apply();
    }
}
