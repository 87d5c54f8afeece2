// Stand-in for Google Analytics measurement's renamed hit-data base zze: data merged into another hit of its kind, shown as text.
package com.google.android.gms.measurement;

import java.util.Map;
import java.util.TreeMap;

public abstract class zze {
    /** Merges this data into other. */
    public abstract void zza(zze other);

    /** The map as text, keys in order. */
    public static String zzE(Map map) {
        return new TreeMap(map).toString();
    }
}
