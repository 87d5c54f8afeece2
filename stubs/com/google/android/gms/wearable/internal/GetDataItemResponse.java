// Stand-in for Google Play services' Wearable GetDataItemResponse (renamed fields as the code reads them): a version code, a status code and the data item.
package com.google.android.gms.wearable.internal;

public class GetDataItemResponse {
    /** Version code. */
    public final int Thanhhoai387;
    /** Status code. */
    public final int Hoangdung326;
    /** The data item. */
    public final DataItemParcelable thuylieu21071990;

    public GetDataItemResponse(int versionCode, int statusCode, DataItemParcelable dataItem) {
        Thanhhoai387 = versionCode;
        Hoangdung326 = statusCode;
        thuylieu21071990 = dataItem;
    }
}
