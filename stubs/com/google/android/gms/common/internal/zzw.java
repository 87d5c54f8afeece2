// Stand-in for Google Play services' renamed Objects helper zzw: hashCode over several values.
package com.google.android.gms.common.internal;

import java.util.Arrays;

public final class zzw {
    private zzw() {
    }

    public static int hashCode(Object... values) {
        return Arrays.hashCode(values);
    }
}
