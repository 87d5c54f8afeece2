// Stand-in for Google Play services' Wearable ChannelReceiveFileResponse (renamed fields as the code reads them): a version code and a status code.
package com.google.android.gms.wearable.internal;

public class ChannelReceiveFileResponse {
    /** Version code. */
    public final int Thanhhoai387;
    /** Status code. */
    public final int Hoangdung326;

    public ChannelReceiveFileResponse(int versionCode, int statusCode) {
        Thanhhoai387 = versionCode;
        Hoangdung326 = statusCode;
    }
}
