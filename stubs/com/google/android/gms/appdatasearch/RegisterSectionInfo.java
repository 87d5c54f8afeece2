// Stand-in for Google App Indexing's RegisterSectionInfo: a document section's name and format, carried in parcels.
package com.google.android.gms.appdatasearch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only a name and a format are kept and written to the parcel, in that order, while the Play
 * services class also carries further section settings.
 */
public class RegisterSectionInfo implements Parcelable {
    private final String name;
    private final String format;

    public RegisterSectionInfo(String name, String format) {
        this.name = name;
        this.format = format;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RegisterSectionInfo && String.valueOf(name).equals(String.valueOf(((RegisterSectionInfo) o).name))
                && String.valueOf(format).equals(String.valueOf(((RegisterSectionInfo) o).format));
    }

    @Override
    public int hashCode() {
        return String.valueOf(name).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(format);
    }

    public static final Creator<RegisterSectionInfo> CREATOR = new Creator<RegisterSectionInfo>() {
        @Override
        public RegisterSectionInfo createFromParcel(Parcel in) {
            return new RegisterSectionInfo(in.readString(), in.readString());
        }

        @Override
        public RegisterSectionInfo[] newArray(int size) {
            return new RegisterSectionInfo[size];
        }
    };
}
