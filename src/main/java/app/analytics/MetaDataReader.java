/*
 * Reads values from the application's manifest meta-data Bundle and converts them to String,
 * Integer or boolean with caller defaults. Each typed getter goes through readKey, which fetches
 * the package's ApplicationInfo on every call.
 */
package app.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataReader
{
    // reads a value from the application's manifest meta-data
    protected static Object readKey(Context context, String key)
    {
        try
        {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo;

            // Returns null in four cases: no ApplicationInfo, no meta-data Bundle, no such key, or
            // a package lookup failure. The last case also prints a stack trace.
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(appInfo == null)
                return null;

            Bundle meta = appInfo.metaData;

            if(meta == null)
                return null;

            // return the value of the key
            return meta.get(key);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * All of the application's meta-data, or null when there is none; channels that take a
     * settings Bundle read their keys from it.
     */
    public static Bundle getAll(Context context)
    {
        try
        {
            // Here only a lookup failure gives null. A package without meta-data returns its null
            // metaData field.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return null;
        }
    }

    public static Object get(Context context, String key)
    {
        return readKey(context, key);
    }

    public static String getString(Context context, String key)
    {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defVal)
    {
        Object value = readKey(context, key);

        if(value == null)
            return defVal;
        // String.valueOf lets non-string meta-data through as text. An integer 5 becomes "5", and
        // a boolean becomes "true" or "false".
        return String.valueOf(value);
    }

    public static Integer getInt(Context context, String key)
    {
        return getInt(context, key, null);
    }

    public static Integer getInt(Context context, String key, Integer defVal)
    {
        // Parsing goes through the string form. An integer 42 gives 42, while a float 3.0 or a
        // value "4.5" fails to parse and returns defVal.
        String value = getString(context, key);

        if(value == null)
            return defVal;

        try
        {
            return Integer.valueOf(value);
        }
        catch(NumberFormatException e)
        {
            return defVal;
        }
    }

    public static boolean getBoolean(Context context, String key)
    {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defVal)
    {
        String value = getString(context, key);

        if(value == null)
            return defVal;

        // parseBoolean is true only for "true" in any case. Any other present value, such as "yes"
        // or "1", gives false even when defVal is true.
        return Boolean.parseBoolean(value);
    }
}
