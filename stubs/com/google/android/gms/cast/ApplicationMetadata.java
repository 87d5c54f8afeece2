// Stand-in for Google Cast's ApplicationMetadata: the id and name of a receiver application, carried in parcels.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

public class ApplicationMetadata implements Parcelable {
    private final String applicationId;
    private final String name;

    public ApplicationMetadata(String applicationId, String name) {
        this.applicationId = applicationId;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id and the name are compared because the stub holds nothing else, whereas the
        // public class also compares its images and namespaces.
        return o instanceof ApplicationMetadata && String.valueOf(applicationId).equals(String.valueOf(((ApplicationMetadata) o).applicationId))
                && String.valueOf(name).equals(String.valueOf(((ApplicationMetadata) o).name));
    }

    @Override
    public int hashCode() {
        return String.valueOf(applicationId).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(applicationId);
        dest.writeString(name);
    }

    public static final Creator<ApplicationMetadata> CREATOR = new Creator<ApplicationMetadata>() {
        @Override
        public ApplicationMetadata createFromParcel(Parcel in) {
            return new ApplicationMetadata(in.readString(), in.readString());
        }

        @Override
        public ApplicationMetadata[] newArray(int size) {
            return new ApplicationMetadata[size];
        }
    };
}
