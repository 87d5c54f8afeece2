// Stand-in for Google Play services' renamed Preconditions helper zzx: argument checks.
package com.google.android.gms.common.internal;

public final class zzx {
    private zzx() {
    }

    /** Throws IllegalArgumentException with message when expression is false. */
    public static void zzb(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }
}
