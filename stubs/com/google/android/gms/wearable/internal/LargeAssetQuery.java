// Stand-in for Google Play services' Wearable LargeAssetQuery (renamed fields as the code reads them): a version code, a query id and the asset's Uri.
package com.google.android.gms.wearable.internal;

import android.net.Uri;

public class LargeAssetQuery {
    /** Version code. */
    public final int Thanhhoai387;
    /** Query id. */
    public final int Hoangdung326;
    /** The asset. */
    public final Uri thuylieu21071990;

    public LargeAssetQuery(int versionCode, int queryId, Uri uri) {
        Thanhhoai387 = versionCode;
        Hoangdung326 = queryId;
        thuylieu21071990 = uri;
    }
}
