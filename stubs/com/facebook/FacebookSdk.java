// Stand-in for the Facebook SDK's FacebookSdk: initialisation state and application id; logging settings are accepted, there is no log; no network.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class FacebookSdk {
    private static boolean initialized;
    private static String applicationId;

    private FacebookSdk() {
    }

    /** Reads the application id from the meta-data com.facebook.sdk.ApplicationId unless one is set. */
    public static synchronized void sdkInitialize(Context context) {
        if (applicationId == null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    Object id = info.metaData.get("com.facebook.sdk.ApplicationId");
                    applicationId = id == null ? null : id.toString();
                }
            } catch (PackageManager.NameNotFoundException e) {
                // no meta-data: the id stays unset
            }
        }
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }
}
