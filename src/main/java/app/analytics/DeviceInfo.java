package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.provider.Settings;

/**
 * Process-wide helpers. Version code and name are cached after the first successful lookup.
 */
public final class DeviceInfo
{
    // class members
    private static String androidId = null;
    /**
     * -1 marks "not yet read". A failed lookup leaves it at -1, so the next call tries again.
     */
    private static int cachedVersionCode = -1;
    private static String cachedVersionName;

    /**
     * Not cached. Each call queries the secure settings.
     */
    public static String getAndroidId(Context context)
    {
        // get the android id from the secure settings
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns -1 when the package cannot be found.
     */
    public static int getVersionCode(Context context)
    {
        // if we don't have a version code
        if (cachedVersionCode == -1)
        {
            PackageInfo packageInfo;

            // attempt to get package info
            try
            {
                // get the package info
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            }

            // package not found exception
            catch (PackageManager.NameNotFoundException ex)
            {
                // we don't have a version code
                cachedVersionCode = -1;
                return cachedVersionCode;
            }

            // if packageinfo is worthwhile
            if (packageInfo != null)
            {
                // set version code
                cachedVersionCode = packageInfo.versionCode;
            }
        }

        // return cached version code
        return cachedVersionCode;
    }

    /**
     * Returns null when the package cannot be found or has no version name. In both cases nothing
     * is cached, so the next call looks it up again.
     */
    public static String getVersionName(Context context)
    {
        // if we don't have a version name
        if (cachedVersionName == null)
        {
            PackageInfo packageInfo;

            // attempt to get package info
            try
            {
                // get the package info
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            }

            // package not found exception
            catch (PackageManager.NameNotFoundException ex)
            {
                // we don't have a version name
                cachedVersionName = null;
                return cachedVersionName;
            }

            // if packageinfo is worthwhile
            if (packageInfo != null)
            {
                // set version name
                cachedVersionName = packageInfo.versionName;
            }
        }

        // return cached version name
        return cachedVersionName;
    }

    public static Point getScreenSize(Activity activity){
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }
}
