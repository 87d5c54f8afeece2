// Stand-in for Google SafetyNet's SafeBrowsingData (renamed members as the code uses them): a version code and the threat metadata.
package com.google.android.gms.safetynet;

public class SafeBrowsingData {
    /** Version code. */
    public final int Thanhhoai387;
    private final String metadata;

    public SafeBrowsingData(int versionCode, String metadata) {
        Thanhhoai387 = versionCode;
        this.metadata = metadata;
    }

    /** Threat metadata. */
    public String Thanhhoai387() {
        return metadata;
    }
}
