/*
 * Static wrapper over android.util.Log that drops every message while the shared flag is off. The
 * flag starts false, so nothing is written until enableLogging or enable is called. The
 * short-named methods at the end only delegate to the longer ones.
 */
package app.analytics;

import android.util.Log;

public class Logger {

    /**
     * Static, so one switch governs every tag and every caller; it defaults to false.
     */
    private static boolean enabled;

    public static void logDebug(String tag, String description) {
        if (enabled) {
            Log.d(tag, description);
        }
    }

    public static void logDebug(String tag, String description, Throwable e) {
        if (enabled) {
            Log.d(tag, description, e);
        }
    }

    public static void logError(String tag, String description) {
        if (enabled) {
            Log.e(tag, description);
        }
    }

    public static void logError(String tag, String description, Throwable e) {
        if (enabled) {
            Log.e(tag, description, e);
        }
    }

    public static void logInfo(String tag, String description) {
        if (enabled) {
            Log.i(tag, description);
        }
    }


    public static void logWarning(String tag, String description) {
        if (enabled) {
            Log.w(tag, description);
        }
    }

    public static void logWarning(String tag, String description, Throwable e) {
        if (enabled) {
            Log.w(tag, description, e);
        }
    }

    public static void disableLogging() {
        enabled = false;
    }

    public static void enableLogging() {
        enabled = true;
    }


    /**
     * log and debug both route through logDebug, so they write at debug level and obey the same
     * flag.
     */
    public static void log(String tag, String description) {
        logDebug(tag, description);
    }

    public static void debug(String tag, String description) {
        logDebug(tag, description);
    }

    public static void enable() {
        enableLogging();
    }

    public static void disable() {
        disableLogging();
    }
}
