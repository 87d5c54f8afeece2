// Stand-in for the Facebook SDK's FacebookSdk: initialisation state, application id and logging settings; no network.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.EnumSet;
import java.util.Set;

public final class FacebookSdk {
    private static boolean initialized;
    private static String applicationId;
    private static boolean debugEnabled;
    private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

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
        debugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        synchronized (loggingBehaviors) {
            loggingBehaviors.add(behavior);
        }
    }
}
