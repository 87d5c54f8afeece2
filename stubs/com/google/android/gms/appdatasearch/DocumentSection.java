// Stand-in for Google App Indexing's DocumentSection (renamed fields as the code reads them): one section of an indexed document.
package com.google.android.gms.appdatasearch;

public class DocumentSection {
    /** Content. */
    public final String thuylieu21071990;
    /** Version code. */
    public final int Hoangdung326;
    /** Section info. */
    public final RegisterSectionInfo Huyhung1985206;
    /** Section type. */
    public final int khanhphuong456vn;
    /** Blob. */
    public final byte[] tannb456817;

    public DocumentSection(int versionCode, String content, RegisterSectionInfo sectionInfo, int sectionType, byte[] blob) {
        Hoangdung326 = versionCode;
        thuylieu21071990 = content;
        Huyhung1985206 = sectionInfo;
        khanhphuong456vn = sectionType;
        tannb456817 = blob;
    }
}
