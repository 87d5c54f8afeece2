// Stand-in for Google Wallet objects' UriData (renamed members as the code uses them): a version code, a Uri and its description.
package com.google.android.gms.wallet.wobs;

public class UriData {
    private final int versionCode;
    /** The Uri. */
    public final String Thanhhoai387;
    /** Its description. */
    public final String Hoangdung326;

    public UriData(int versionCode, String uri, String description) {
        this.versionCode = versionCode;
        Thanhhoai387 = uri;
        Hoangdung326 = description;
    }

    /** Version code. */
    public int Thanhhoai387() {
        return versionCode;
    }
}
